package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads images into views: from the ImageCache at once when the image is there, else through the
 * RequestQueue, with one request for all the views that wait for the same URL and size. Call it
 * on the main thread.
 */
public class VolleyImageLoader {

    /** Hears a loaded image instead of the view getting it directly. */
    public interface ImageLoadSuccessListener {
        void onLoadSuccess(ImageView imageView, Bitmap bitmap, boolean isImmediate, String url);
    }

    /** Hears a load: at once (isImmediate, bitmap maybe null) and when the request ends. */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** A load in progress or done. */
    public class ImageContainer {
        private Bitmap bitmap;
        private final ImageListener listener;
        private final String cacheKey;
        private final String requestUrl;

        ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        /** Stops waiting for the image; the request stops when nobody else waits for it. */
        public void cancelRequest() {
            if (listener == null) {
                return;
            }
            BatchedRequest batch = inFlight.get(cacheKey);
            if (batch != null && batch.containers.remove(this) && batch.containers.isEmpty()) {
                batch.request.cancel();
                inFlight.remove(cacheKey);
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }
    }

    private final class BatchedRequest {
        final Request<?> request;
        final List<ImageContainer> containers = new ArrayList<ImageContainer>();

        BatchedRequest(Request<?> request, ImageContainer first) {
            this.request = request;
            containers.add(first);
        }
    }

    private final RequestQueue requestQueue;
    private final ImageCache cache;
    private final HashMap<String, BatchedRequest> inFlight = new HashMap<String, BatchedRequest>();
    private Map<String, String> headers;

    /** Gets each loaded image instead of the views, when set. */
    public ImageLoadSuccessListener loadSuccessListener;

    /** How long (ms) a loaded image may be kept in the request cache; 0 keeps none. */
    public long mMaxAge = 0;

    public VolleyImageLoader(RequestQueue queue, ImageCache imageCache) {
        this.requestQueue = queue;
        this.cache = imageCache;
    }

    /** Headers sent with every image request of this loader. */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** The key of an image of the URL decoded at most maxWidth x maxHeight (0: any size). */
    public static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight)
                .append(url).toString();
    }

    /** Shows defaultImageResId while loading, the image when it comes, errorImageResId on failure. */
    public ImageListener getImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId, final String url) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0 && view != null) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    showLoaded(view, response.getBitmap(), isImmediate, url);
                } else if (defaultImageResId != 0 && view != null) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /** As getImageListener with resources, with drawables (either may be null). */
    public ImageListener getImageListener(final ImageView view, final Drawable defaultDrawable,
            final Drawable errorDrawable, final String url) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorDrawable != null && view != null) {
                    view.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    showLoaded(view, response.getBitmap(), isImmediate, url);
                } else if (defaultDrawable != null && view != null) {
                    view.setImageDrawable(defaultDrawable);
                }
            }
        };
    }

    private void showLoaded(ImageView view, Bitmap bitmap, boolean isImmediate, String url) {
        if (loadSuccessListener != null) {
            loadSuccessListener.onLoadSuccess(view, bitmap, isImmediate, url);
        } else if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
        return get(requestUrl, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE);
    }

    /** Starts a load; the listener hears at once, then again when the image is there or failed. */
    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType) {
        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        Bitmap cached = cache == null ? null : cache.getBitmap(cacheKey);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, requestUrl, null, null);
            listener.onResponse(container, true);
            return container;
        }
        ImageContainer container = new ImageContainer(null, requestUrl, cacheKey, listener);
        listener.onResponse(container, true);
        BatchedRequest batch = inFlight.get(cacheKey);
        if (batch != null) {
            batch.containers.add(container);
            return container;
        }
        ImageRequest request = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onLoaded(cacheKey, response);
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailed(cacheKey, error);
            }
        }, headers);
        request.setMaxAge(mMaxAge);
        requestQueue.add(request);
        inFlight.put(cacheKey, new BatchedRequest(request, container));
        return container;
    }

    private void onLoaded(String cacheKey, Bitmap bitmap) {
        if (cache != null) {
            cache.putBitmap(cacheKey, bitmap);
        }
        BatchedRequest batch = inFlight.remove(cacheKey);
        if (batch != null) {
            for (ImageContainer container : batch.containers) {
                container.bitmap = bitmap;
                container.listener.onResponse(container, false);
            }
        }
    }

    private void onFailed(String cacheKey, VolleyError error) {
        BatchedRequest batch = inFlight.remove(cacheKey);
        if (batch != null) {
            for (ImageContainer container : batch.containers) {
                container.listener.onErrorResponse(error);
            }
        }
    }
}
