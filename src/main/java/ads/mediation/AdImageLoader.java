/*
 * Downloads an image from a URL into an adCache folder under the app's cache directory and, for
 * loadBackgroundImage, sets the decoded file as a view's background. Both methods derive the same
 * file path from the URL, so a file written by prefetchImage is a cache hit for a later
 * loadBackgroundImage with that URL. The download runs in a Runnable handed to GameApplication's
 * submit, and the view is touched only inside runOnUiThread. Any existing file counts as a
 * finished image, which is why a non-200 response or a failed copy deletes it.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import com.obvadex.commons.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdImageLoader {

    /**
     * This procedure will take the given image URL, load it to the cache directory and
     * set it as the target view's background.
     * <p/>
     * - Every time the same URL is asked and the cache directory still has it, the cached file is used.
     */

    public static void loadBackgroundImage(final Activity context, final View view, final String url) {
        // A mostly opaque white (alpha 0xEF) shows until the image arrives, and it stays if the
        // download fails.
        view.setBackgroundColor(0xEFFFFFFF);

        final String cacheDir = context.getCacheDir().getPath() + "/adCache/";
        if (!(new File(cacheDir).exists())) {
            new File(cacheDir).mkdir();
        }

        // The file name is the decimal string of url.hashCode(), so it can start with a minus
        // sign, and two URLs whose hash codes are equal map to the same file.
        final String filePath = cacheDir + url.hashCode();
        if (!(new File(filePath).exists())) {
            // On a cache miss the network work goes into a Runnable passed to submit, and this
            // method returns without waiting for it.
            GameApplication.getInstance().submit(new Runnable() {
                public void run() {
                    // 404 stands for any failure: if parsing the URL, connecting or reading the
                    // status throws, response keeps this value and the not-OK branch runs.
                    int response = 404; //default unable to load picture
                    HttpURLConnection connection = null;
                    try {
                        URL imageUrl = new URL(url);
                        connection = (HttpURLConnection) imageUrl.openConnection();
                        // Connecting and reading each time out after 10000 ms, that is 10 seconds;
                        // a read timeout during the copy throws inside the copy's try block.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setUseCaches(false);
                        response = connection.getResponseCode();
                    } catch (Exception noConnection) {
                    }

                    // Only status 200 writes a file. Any other code, including the 404 left by an
                    // exception, removes whatever file already sits at this path, so the next call
                    // sees a miss.
                    if (response != HttpURLConnection.HTTP_OK) {
                        try {
                            if ((new File(filePath).exists()))
                                (new File(filePath)).delete();
                        } catch (Exception deleteError) {
                            deleteError.printStackTrace();
                        }
                    } else {
                        InputStream input = null;
                        FileOutputStream fos = null;
                        try {

                            input = connection.getInputStream();
                            // The copy moves 1024 bytes at a time. read returns -1 only at end of
                            // stream, and write uses size so that a short final chunk is written
                            // without padding.
                            byte[] buffer = new byte[1024];
                            fos = new FileOutputStream(filePath);
                            while (true) {
                                int size = input.read(buffer);
                                if (size == -1)
                                    break;
                                fos.write(buffer, 0, size);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A partial file would count as a cache hit for good.
                            new File(filePath).delete();
                        } finally {
                            try {
                                // If the stream never opened, fos is null and the caught exception
                                // skips the post. If copying fails midway, the partial file is
                                // gone and the next call downloads again.
                                fos.flush();
                                fos.close();
                                input.close();

                                // The background is set through runOnUiThread because view methods
                                // must run on the UI thread; this post happens only if flush and
                                // both closes succeed.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // setBackground exists from API 16 (Jelly Bean); older
                                        // releases use setBackgroundDrawable with the bitmap
                                        // wrapped in a BitmapDrawable.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                            view.setBackground(AppUtils.toDrawable(BitmapFactory.decodeFile(filePath)));
                                        else
                                            view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(filePath)));
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else { // the image is already in cache
            // On a cache hit there is no network step, and the file is decoded in the posted
            // UI-thread Runnable.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        view.setBackground(AppUtils.toDrawable(BitmapFactory.decodeFile(filePath)));
                    else
                        view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(filePath)));
                }
            });
        }
    }

    /**
     * Fills the same cache entry as loadBackgroundImage without touching any view, so a Context is
     * enough and there is no UI-thread step.
     */
    public static void prefetchImage(final Context context, final String url) {
        final String cacheDir = context.getCacheDir().getPath() + "/adCache/";
        if (!(new File(cacheDir).exists())) {
            new File(cacheDir).mkdir();
        }

        final String filePath = cacheDir + url.hashCode();
        // Nothing happens if the file exists. A failed earlier attempt leaves no file, so calling
        // this again retries the download.
        if (!(new File(filePath).exists())) {
            GameApplication.getInstance().submit(new Runnable() {
                public void run() {
                    int response = 404; //default unable to load picture
                    HttpURLConnection connection = null;
                    try {
                        URL imageUrl = new URL(url);
                        connection = (HttpURLConnection) imageUrl.openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setUseCaches(false);
                        response = connection.getResponseCode();
                    } catch (Exception noConnection) {
                    }

                    // As in loadBackgroundImage, any non-200 result deletes an existing file for
                    // this URL.
                    if (response != HttpURLConnection.HTTP_OK) {
                        try {
                            if ((new File(filePath).exists()))
                                (new File(filePath)).delete();
                        } catch (Exception deleteError) {
                            deleteError.printStackTrace();
                        }
                    } else {
                        InputStream input = null;
                        FileOutputStream fos = null;
                        try {

                            input = connection.getInputStream();
                            byte[] buffer = new byte[1024];
                            fos = new FileOutputStream(filePath);
                            while (true) {
                                int size = input.read(buffer);
                                if (size == -1)
                                    break;
                                fos.write(buffer, 0, size);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // The partial copy is removed so that a later call does not take it as
                            // a finished image.
                            new File(filePath).delete();
                        } finally {
                            try {
                                // If the stream or the file never opened, fos or input is null
                                // here, and the exception this raises is caught and printed below.
                                fos.flush();
                                fos.close();
                                input.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

}
