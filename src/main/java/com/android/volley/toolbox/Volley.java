package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.DNSUtil;
import com.android.volley.RequestQueue;
import com.android.volley.cache.DiskBasedCache;

import java.io.File;

/** Builds the app's request queues. */
public class Volley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    /** A started queue with a disk cache in the app's cache folder, over HttpURLConnection. */
    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack(), context));
        queue.start();
        return queue;
    }

    /** The URL to fetch an image from: with the server's backup address while DNSUtil uses one. */
    public static String getImageRequestURL(String url) {
        if (DNSUtil.isUseIp()) {
            String replaced = DNSUtil.replaceDnsWithIPAddress(url);
            return replaced == null ? url : replaced;
        }
        return url;
    }
}
