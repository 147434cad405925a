/*
 * A two-level bitmap lookup keyed by a uri string. The first level is a shared in-memory LruCache
 * of 60 soft references; behind it are files under GameApplication.BITMAPCACHE. A miss, or a
 * reference already cleared, falls through to decoding the file, which fills the memory level
 * again.
 */
package ads.mediation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvadex.commons.GameApplication;

import java.io.File;
import java.lang.ref.SoftReference;

public class BitmapCache
{
  /**
   * Values are SoftReferences, so the garbage collector may clear a bitmap before LRU eviction
   * removes its entry.
   */
  private static LruCache cache = new LruCache(60);

  public static Bitmap getBitmap(String uri)
  {
    Bitmap bitmap = null;
    SoftReference softReference = null;
    synchronized (cache)
    {
      softReference = (SoftReference) cache.get(uri);
      if (softReference != null)
      {
        bitmap = (Bitmap) softReference.get();
      }
    }
    // Reached both on a cache miss and when the soft reference was cleared.
    if (bitmap == null)
    {
      bitmap = loadBitmapFromFile(uri);
    }
    return bitmap;
  }

  public static void putBitmap(String uri, Bitmap bitmap)
  {
    synchronized (cache)
    {
      SoftReference ref = new SoftReference(bitmap);
      cache.put(uri, ref);
    }
  }

  public static Bitmap loadBitmapFromFile(String uri)
  {
    Bitmap bitmap = null;
    try
    {
      String filename = GameApplication.BITMAPCACHE + File.separator + uri;
      bitmap = BitmapFactory.decodeFile(filename);
      // Only successful decodes are cached; a missing or undecodable file returns null.
      if (bitmap != null)
      {
        putBitmap(uri, bitmap);
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return bitmap;
  }
}
