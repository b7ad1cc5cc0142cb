package com.obletec.web.hybride;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the bridge URLs that pages load to reach the app, and keeps the values pages leave on
 * named channels for other pages. A bridge URL is obletec://call/METHOD?data=JSON,
 * obletec://fetch/METHOD?data=JSON&retMethod=FUNCTION, obletec://listen/channel?key=K&data=JSON
 * &cleanType=T or obletec://broadcast/channel?key=K&retMethod=FUNCTION&cleanType=T (values
 * URL-encoded); any other obletec:// URL is handed to the app whole.
 */
public final class JSBridgeUtil {

    public static final String SCHEME = "obletec://";

    private static final HashMap<String, ArrayList<Object>> CHANNELS = new HashMap<String, ArrayList<Object>>();

    private JSBridgeUtil() {
    }

    /** True for the app's own URLs (obletec://). */
    public static boolean checkEnableUrlScheme(String url) {
        return url != null && url.startsWith(SCHEME);
    }

    /** METHOD of obletec://call/METHOD?... or obletec://fetch/METHOD?...; null if none. */
    public static String getMethodNameFromUrl(String url) {
        if (!checkEnableUrlScheme(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = path.startsWith("/") ? path.substring(1) : path;
        int slash = name.indexOf('/');
        return slash >= 0 ? name.substring(0, slash) : name;
    }

    /** The JSON text the page sent (the data parameter); null if none. */
    public static String getJsonDataFromeUrl(String url) {
        return getParamStringFromUrl(url, "data");
    }

    /** A parameter of the URL, decoded; null if absent. */
    public static String getParamStringFromUrl(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /** Adds a value to the channel. */
    public static void saveBridgeData(String key, String jsonData) {
        if (key == null) {
            return;
        }
        synchronized (CHANNELS) {
            ArrayList<Object> values = CHANNELS.get(key);
            if (values == null) {
                values = new ArrayList<Object>();
                CHANNELS.put(key, values);
            }
            values.add(jsonData);
        }
    }

    /** Empties the channel. */
    public static void deleteBridgeData(String key) {
        synchronized (CHANNELS) {
            CHANNELS.remove(key);
        }
    }

    /**
     * The values of the channel, oldest first (empty if none). cleanType "1" or "2" empties the
     * channel once read; otherwise the values stay for the next reader.
     */
    public static ArrayList<Object> getBridgeData(String key, String cleanType) {
        synchronized (CHANNELS) {
            ArrayList<Object> values = CHANNELS.get(key);
            ArrayList<Object> copy = values == null ? new ArrayList<Object>() : new ArrayList<Object>(values);
            if ("1".equals(cleanType) || "2".equals(cleanType)) {
                CHANNELS.remove(key);
            }
            return copy;
        }
    }
}
