/*
 * Loads a remote image into an ImageView through the Volley-based superclass, with placeholder and
 * error images given as resource ids or drawables. Callers either fill the public fields directly
 * or use the nested Builder, which copies its settings onto a new loader. That loader gets its
 * queue and cache from MainRouter. load() pairs up any missing placeholder or error image and
 * passes a listener to the superclass get, and loadInto does the same for a url and view given per
 * call.
 */
package com.obletec.utils.net;

import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageCache;
import com.android.volley.toolbox.VolleyImageLoader;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;

/**
 * 图片加载器
 */
public final class ImageLoader extends VolleyImageLoader {
    /**
     * Size limits passed unchanged to the superclass get on every load; both start at 0.
     */
    public int maxWidth = 0;
    public int maxHeight = 0;
    /**
     * Resource ids for the error and placeholder images, where 0 means unset.
     */
    public int errorImageRes;
    public int defaultImageRes;
    public ImageView imageView;
    /**
     * When either drawable is non-null, load and loadInto use the drawables and ignore the
     * resource ids.
     */
    public Drawable defaultDrawable, errorDrawable;
    public String url;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    /**
     * Collects settings through chained setters and copies them onto a fresh loader in build();
     * build() never clears the Builder, so one Builder can produce several loaders.
     */
    public static final class Builder {
        private String url;
        private int maxWidth = 0;
        private int maxHeight = 0;
        private int errorImageRes;
        private int defaultImageRes;
        private ImageView imageView;
        private Drawable defaultDrawable, errorDrawable;
        private ArrayMap<String, String> headers;
        private ImageLoadSuccessListener loadSuccessListener;

        public Builder() {
        }

        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public final Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public final Builder setErrorImageRes(int resId) {
            this.errorImageRes = resId;
            return this;
        }

        public final Builder setDefaultImageRes(int resId) {
            this.defaultImageRes = resId;
            return this;
        }

        public final Builder setLoadSuccessListener(ImageLoadSuccessListener loadSuccess) {
            this.loadSuccessListener = loadSuccess;
            return this;
        }

        public final ImageLoader build() {
            ImageLoader imageLoader = new ImageLoader(MainRouter.getRequestQueue(AppConfig.getContext()));
            imageLoader.maxWidth = maxWidth;
            imageLoader.maxHeight = maxHeight;
            imageLoader.errorImageRes = errorImageRes;
            imageLoader.defaultImageRes = defaultImageRes;
            imageLoader.errorDrawable = errorDrawable;
            imageLoader.defaultDrawable = defaultDrawable;
            imageLoader.url = url;
            imageLoader.imageView = imageView;
            imageLoader.loadSuccessListener = loadSuccessListener;
            // Headers are applied only when the map holds at least one entry.
            if (headers != null && headers.size() > 0) {
                imageLoader.setHeaders(headers);
            }
            return imageLoader;
        }
    }

    public ImageLoader(RequestQueue queue) {
        super(queue, MainRouter.getImageCache(AppConfig.getContext()));
    }

    public final void load() {
        // A null or empty url makes the call do nothing.
        if (!TextUtils.isEmpty(url)) {
            ImageListener imageListener;
            if (null == defaultDrawable && null == errorDrawable) {

                // When only one id is non-zero it is copied into the other. For example, default 0
                // and error 7 both become 7. The copy is written back to the fields, so it
                // persists for later calls.
                if (0 == defaultImageRes && 0 != errorImageRes) {
                    defaultImageRes = errorImageRes;
                } else if (0 == errorImageRes && 0 != defaultImageRes) {
                    errorImageRes = defaultImageRes;
                }
                imageListener = getImageListener(imageView, defaultImageRes, errorImageRes, url);
            } else {
                // A missing drawable takes the other one, so a loader with only errorDrawable set
                // also shows it as the placeholder.
                if (null == defaultDrawable) {
                    defaultDrawable = errorDrawable;
                } else if (null == errorDrawable) {
                    errorDrawable = defaultDrawable;
                }
                imageListener = getImageListener(imageView, defaultDrawable, errorDrawable, url);
            }
            get(url, imageListener, maxWidth, maxHeight);
        }
    }
    public final void loadInto(String url, ImageView imageView) {
        // Uses the passed url and view instead of the fields, and unlike load it does not mirror
        // resource ids.
        if (!TextUtils.isEmpty(url)) {
            ImageListener imageListener;
            if (null == defaultDrawable && null == errorDrawable) {
                imageListener = getImageListener(imageView, defaultImageRes, errorImageRes, url);
            } else {
                if (null == defaultDrawable) {
                    defaultDrawable = errorDrawable;
                } else if (null == errorDrawable) {
                    errorDrawable = defaultDrawable;
                }
                imageListener = getImageListener(imageView, defaultDrawable, errorDrawable, url);
            }
            get(url, imageListener, maxWidth, maxHeight);
        }
    }
}
