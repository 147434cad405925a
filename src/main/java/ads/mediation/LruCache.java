/*
 * A fixed-size least-recently-used map built on an access-ordered LinkedHashMap. Its
 * removeEldestEntry drops the least recently used entry once the size passes maxSize. get and put
 * lock on the map. Evicted values are collected into a list only when evictionLimit is positive.
 */
package ads.mediation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LruCache
{

  private LinkedHashMap map;
  private List evicted;
  private final int evictionLimit;
  private int maxSize;

  public LruCache(int maxSize)
  {
    evictionLimit = 0;
    init(maxSize, 0);
  }

  private void init(int maxSize, int evictionLimit)
  {
    this.maxSize = maxSize;
    if (evictionLimit > 0)
    {
      evicted = new ArrayList(evictionLimit);
    }
    // Sized so that maxSize entries fit under the 0.75 load factor without a rehash: maxSize 60
    // gives ceil(80) + 1 = 81.
    int initialCapacity = (int) Math.ceil((float) maxSize / 0.75F) + 1;
    // The third argument, true, selects access order, so each get moves its entry to the tail and
    // the eldest entry is the one least recently read or written.
    map = new LinkedHashMap(initialCapacity, 0.75F, true)

    {
      @Override
      protected boolean removeEldestEntry(java.util.Map.Entry eldest)
      {
        // Checked after every insert: with maxSize 60, the 61st distinct key evicts one entry and
        // the size stays at 60.
        boolean ret = size() > getMaxSize(LruCache.this);
        if (ret && LruCache.this.getEvictionLimit() > 0 && getEvicted(LruCache.this).size() < LruCache.this.getEvictionLimit())
        {
          getEvicted(LruCache.this).add(eldest.getValue());
        }
        return ret;
      }

    };
  }

  public int getEvictionLimit()
  {
    return evictionLimit;
  }

  public Object get(Object obj)
  {
    // get must lock as well, because in access order a lookup changes the map's internal order.
    synchronized (map)
    {
      return map.get(obj);
    }
  }

  public void put(Object key, Object value)
  {
    synchronized (map)
    {
      map.put(key, value);
    }
  }

  public static List getEvicted(LruCache lrucache)
  {
    return lrucache.evicted;
  }

  public static int getMaxSize(LruCache lrucache)
  {
    return lrucache.maxSize;
  }

}
