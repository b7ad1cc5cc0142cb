package com.android.volley.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;
import java.util.Map;

/**
 * Fetches an image and decodes it, scaled down (by powers of two) so that it fits in
 * maxWidth x maxHeight (0 for no bound on a side).
 */
public class ImageRequest extends Request<Bitmap> {
    private static final Object DECODE_LOCK = new Object();

    private final Response.Listener<Bitmap> listener;
    private final Bitmap.Config decodeConfig;
    private final int maxWidth;
    private final int maxHeight;
    private final ScaleType scaleType;
    private final Map<String, String> headers;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
            ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener,
            Map<String, String> headers) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.decodeConfig = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        synchronized (DECODE_LOCK) {
            try {
                byte[] data = response.data;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = decodeConfig;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sampleSize = 1;
                while ((maxWidth > 0 && options.outWidth / sampleSize > maxWidth)
                        || (maxHeight > 0 && options.outHeight / sampleSize > maxHeight)) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if (bitmap == null) {
                    return Response.error(new ParseError(response));
                }
                Cache.EntryX entry = null;
                if (getMaxAge() > 0) {
                    entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.softTtl = System.currentTimeMillis() + getMaxAge();
                        entry.ttl = entry.softTtl;
                    }
                }
                return Response.success(bitmap, entry);
            } catch (OutOfMemoryError e) {
                return Response.error(new ParseError(e));
            }
        }
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
