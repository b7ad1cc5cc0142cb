package com.renvilia.reader.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads the list items' pictures off the UI thread: a picture file by its path, or a drawable
 * resource by its id. A picture already loaded comes back at once from the cache; otherwise the
 * call answers null and the callback gets the picture on the UI thread when it is loaded.
 */
public class AsyncImageLoader {

    private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    public interface ImageCallbackint {
        void imageLoaded(Drawable imageDrawable, int imageId);
    }

    public Drawable loadDrawable(final String imagePath, final ImageCallback callback) {
        Drawable cached = cached(imagePath);
        if (cached != null) {
            return cached;
        }
        new Thread() {
            public void run() {
                final Drawable drawable = Drawable.createFromPath(imagePath);
                if (drawable == null) {
                    return;
                }
                put(imagePath, drawable);
                handler.post(new Runnable() {
                    public void run() {
                        callback.imageLoaded(drawable, imagePath);
                    }
                });
            }
        }.start();
        return null;
    }

    public Drawable loadDrawable(final Context context, final int imageId, final ImageCallbackint callback) {
        final String key = "res:" + imageId;
        Drawable cached = cached(key);
        if (cached != null) {
            return cached;
        }
        new Thread() {
            public void run() {
                final Drawable drawable;
                try {
                    drawable = context.getResources().getDrawable(imageId);
                } catch (Exception e) {
                    return;
                }
                put(key, drawable);
                handler.post(new Runnable() {
                    public void run() {
                        callback.imageLoaded(drawable, imageId);
                    }
                });
            }
        }.start();
        return null;
    }

    private synchronized Drawable cached(String key) {
        SoftReference<Drawable> ref = imageCache.get(key);
        return ref == null ? null : ref.get();
    }

    private synchronized void put(String key, Drawable drawable) {
        imageCache.put(key, new SoftReference<Drawable>(drawable));
    }
}
