package com.android.volley.toolbox;

import android.graphics.Bitmap;

/** Decoded images by cache key (see VolleyImageLoader.getCacheKey). */
public interface ImageCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);

    void clear();
}
