package com.obletec.comment.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the pictures of the device into image views, scaled down, in the background: the grid
 * of the photo picker (LIST) and the small pictures of a comment (THUMBNAIL). Decoded pictures
 * are kept in a memory cache; a view that has been given another path meanwhile is left alone.
 */
public final class ImageLoader {

    /** What the pictures are shown as, and so how large they are decoded. */
    public enum Type {
        LIST(240), THUMBNAIL(160);

        final int size;

        Type(int size) {
            this.size = size;
        }
    }

    private static final Map<Type, ImageLoader> LOADERS = new EnumMap<Type, ImageLoader>(Type.class);

    private final Type type;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Type type) {
        this.type = type;
        int cacheBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(Type type) {
        ImageLoader loader = LOADERS.get(type);
        if (loader == null) {
            loader = new ImageLoader(type);
            LOADERS.put(type, loader);
        }
        return loader;
    }

    public void loadImage(final String path, final ImageView view) {
        if (view == null) {
            return;
        }
        view.setTag(path);
        if (path == null) {
            view.setImageBitmap(null);
            return;
        }
        Bitmap cached = cache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageBitmap(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, type.size);
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** The picture decoded at the smallest power-of-two scale that keeps it at least size px. */
    static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
