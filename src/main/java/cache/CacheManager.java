package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** One process-wide memory cache of the map screens' marker bitmaps, by key. */
public class CacheManager {
    private static CacheManager instance;
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public static synchronized CacheManager getInstance() {
        if (instance == null) instance = new CacheManager();
        return instance;
    }

    public LruCache<String, Bitmap> getCache() {
        return cache;
    }
}
