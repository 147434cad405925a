package ads.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.commons.GameApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MirrorDownloader
{

  private List<ConfigEntry> mirrors;
  private static MirrorDownloader instance = null;
  private final int defaultMode = 0;
  private final int altMode = 1;
  private final Random random;

  private MirrorDownloader()
  {
    random = new Random();
    // update list of mirrors
    mirrors = new ArrayList<ConfigEntry>();
    try
    {
      mirrors = new ArrayList<ConfigEntry>();
      String serverCtrl = AppUtils.getUmengConfig(GameApplication.getInstance(),
          "server_ctrl");
      if (!TextUtils.isEmpty(serverCtrl))
      {
        String newS = serverCtrl.trim();
        for (int pos = newS.indexOf('{'); pos >= 0; pos = newS.indexOf('{'))
        {
          int posstop = newS.indexOf('}');
          if (posstop > 0)
          {
            String value = newS.substring(pos + 1, posstop);
            if (!TextUtils.isEmpty(value))
            {
              String[] splitvalues = value.split(",");
              if (splitvalues != null && splitvalues.length > 1)
              {
                ConfigEntry entry = new ConfigEntry();
                if (splitvalues[0].startsWith("http://"))
                  entry.name = splitvalues[0];
                if (!TextUtils.isEmpty(splitvalues[1]))
                  entry.count = AppUtils.parseIntSafe(splitvalues[1]);
                if (splitvalues.length > 2)
                  entry.value = splitvalues[2];
                if (!TextUtils.isEmpty(entry.name) && entry.count > 0)
                {
                  if (PlayStoreLocale.getInstance().matchesLocale(entry.value, true))
                    mirrors.add(entry);
                }
              }
            }
            newS = newS.substring(posstop + 1);
          } else
          {
            break;
          }
        }
      }
    } catch (Exception ex)
    {
      // Any parse failure leaves an empty list, so pickMirrorUrl then returns the url unchanged.
      mirrors = new ArrayList<ConfigEntry>();
    }
  }

  /**
   * A weighted choice: tr is uniform in [0, total), and the first mirror whose running sum of
   * counts reaches tr wins. With counts 3 and 1, total is 4; tr = 2.5 picks the first and tr = 3.5
   * the second. The url's last path segment is then appended to that mirror's base. The url comes
   * back unchanged for an empty or null list, when it has no '/' after index 0, or on an
   * exception.
   */
  private String pickMirrorUrl(int mode, String url, List<ConfigEntry> mirrors)
  {
    try
    {
      if (mirrors != null && mirrors.size() > 0)
      {
        double total = 0;
        for (ConfigEntry mirror : mirrors)
          total += mirror.count;
        double tr = new Random().nextDouble() * total;
        double sum = 0;
        for (int i = 0; i < mirrors.size(); i++)
        {
          sum += mirrors.get(i).count;
          if (sum >= tr)
          {
            int j = url.lastIndexOf('/');
            if (j <= 0)
              return url;
            String fileName = url.substring(j + 1);
            url = mirrors.get(i).name;
            if (mode == altMode)
            {
              String temp = url;
              if (temp.length() != temp.lastIndexOf('/') + 1)
                temp = temp + "/";
              url = temp + "en/" + fileName;
            } else if (mode == defaultMode)
            {
              String temp = url;
              if (temp.length() != temp.lastIndexOf('/') + 1)
                temp = temp + "/";
              url = temp + "img/" + fileName;
            }
            break;
          }
        }
      }
    } catch (Exception nex)
    {
    }
    return url;
  }

  public static synchronized MirrorDownloader getInstance()
  {
    if (instance == null)
    {
      instance = new MirrorDownloader();
    }
    return instance;
  }

  /**
   * Removes the first mirror whose name occurs in the url and returns the same list, now changed.
   * A null url or list returns the instance's own mirror list instead, and an exception returns
   * null.
   */
  public List<ConfigEntry> removeMirror(String url, List<ConfigEntry> mirrors)
  {
    try
    {
      if (url != null && mirrors != null)
      {
        for (int i = 0; i < mirrors.size(); i++)
        {
          if (url.contains(mirrors.get(i).name))
          {
            mirrors.remove(i);
            return mirrors;
          }
        }
      }
      else
        return this.mirrors;
    } catch (Exception ex)
    {
      return null;
    }
    return mirrors;
  }

  /**
   * Returns true only when a complete body arrived and, in default mode, AdsUtils.compare of its
   * first and last 8 bytes is non-zero.
   */
  public boolean downloadFile(String urlExtension, String filename)
  {
    boolean downloaded = false;
    Context ctx = GameApplication.getInstance();
    List<ConfigEntry> mirrorcopy = new ArrayList<ConfigEntry>();
    mirrorcopy.addAll(mirrors);
    // A non-null filename selects default mode, which writes to filename plus a random suffix and
    // renames later. A null filename selects the alt mode and the app-private "zipdata.zip".
    int mode = filename != null ? defaultMode : altMode;
    int retry = mirrorcopy.size();
    String tempDownload = "zipdata.zip";
    if (mode == defaultMode)
    {
      tempDownload = filename + "_" + random.nextInt(100000000);
    }
    // retry counts down from the list size to 0 inclusive, so N mirrors allow N + 1 attempts; with
    // no mirrors there is a single attempt at the unchanged url.
    while (retry >= 0)
    {
      String file = instance.pickMirrorUrl(mode, urlExtension, mirrorcopy);
      HttpURLConnection conn = null;
      InputStream input = null;
      FileOutputStream output = null;
      // set once the whole content arrived, whether it checked out or not
      boolean finished = false;
      try
      {
        URL url = new URL(file);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
          int len = conn.getContentLength();
          input = conn.getInputStream();
          byte[] buffer = new byte[4096];
          int count = 0;
          int n;
          byte[] first8 = null;
          byte[] last8 = null;
          if (mode == defaultMode)
          {
            // Draws new suffixes until no such file exists, so an earlier file at that path is
            // never overwritten.
            while (new File(tempDownload).exists())
              tempDownload = filename + "_" + random.nextInt(100000000);
            output = new FileOutputStream(tempDownload);
            InputStream in = new BufferedInputStream(input);
            boolean isFirst = true;
            byte[] temp = new byte[8];
            last8 = new byte[8];
            while ((n = in.read(buffer)) != -1)
            {
              if (isFirst)
              {
                // The first 8 bytes of the buffer after the first read.
                first8 = Arrays.copyOf(buffer, 8);
                isFirst = false;
              }
              // Tracks the last 8 bytes across reads. A read of 8 or more bytes copies its tail
              // into both temp and last8. A shorter read of n bytes keeps the last 8 - n bytes of
              // temp and appends the n new ones. For example, after a tail t0 to t7, a read of b0
              // to b2 gives t3 to t7 followed by b0, b1, b2.
              if (n >= 8)
              {
                for (int i = n - 8; i < n; i++)
                {
                  temp[i - n + 8] = buffer[i];
                  last8[i - n + 8] = buffer[i];
                }
              } else
              {
                for (int i = n; i < 8; i++)
                  last8[i - n] = temp[i];
                for (int i = 0; i < n; i++)
                  last8[8 - n + i] = buffer[i];
              }
              output.write(buffer, 0, n);
              count += n;
            }
          } else if (mode == altMode)
          {
            output = ctx.openFileOutput(tempDownload, Context.MODE_PRIVATE);
            while ((n = input.read(buffer)) != -1)
            {
              output.write(buffer, 0, n);
              count += n;
            }
          }
          // without a content length (-1) the stream's end marks the whole content
          if (len == -1 || len == count)
          {
            finished = true;
            // The alt mode accepts any complete body; the default mode also needs the compare
            // check to pass.
            if (mode == altMode || AdsUtils.compare(first8, last8) != 0)
              downloaded = true;
          }
        }
      } catch (Exception e)
      {
        // the attempt is cleaned up below and retried
      } finally
      {
        // Any failure, whether an exception, a non-OK response, a short body or a rejected one,
        // deletes the temporary file and drops the chosen mirror from the copy. The path is
        // resolved the same way it was written: the app-private store for the alt mode and a plain
        // path otherwise.
        if (!downloaded)
        {
          File file2 = mode == altMode ? ctx.getFileStreamPath(tempDownload) : new File(tempDownload);
          if (file2.exists())
            file2.delete();
          List<ConfigEntry> remaining = instance.removeMirror(file, mirrorcopy);
          // A null list makes the next pickMirrorUrl return the unchanged url.
          if (remaining != null)
            mirrorcopy = remaining;
          else
            mirrorcopy = null;
        }
        try
        {
          if (output != null)
            output.close();
        } catch (IOException e)
        {
        }
        try
        {
          if (input != null)
            input.close();
        } catch (IOException e)
        {
        }
        if (conn != null)
          conn.disconnect();
      }
      // A complete but rejected body also ends the loop, so no other mirror is tried after it.
      if (finished)
        break;
      retry--;
    }
    // Only the default mode renames the temporary file onto the target; the alt mode leaves the
    // data in zipdata.zip.
    if (downloaded && mode == defaultMode)
    {
      File tempFile = new File(tempDownload);
      File fileTosave = new File(filename);
      tempFile.renameTo(fileTosave);
    }
    return downloaded;
  }
}
