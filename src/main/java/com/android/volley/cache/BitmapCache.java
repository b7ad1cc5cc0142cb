package com.android.volley.cache;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageCache;

/**
 * The app's memory cache of decoded images: an LRU of bitmaps sized to an eighth of the memory
 * the app may use, shared by all loaders.
 */
public class BitmapCache implements ImageCache {

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache(int maxSizeInKb) {
        cache = new LruCache<String, Bitmap>(maxSizeInKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /** The shared cache (the fragment manager is not needed: the cache lives with the process). */
    public static synchronized BitmapCache getInstance(FragmentManager fragmentManager) {
        if (instance == null) {
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            instance = new BitmapCache(maxKb);
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
