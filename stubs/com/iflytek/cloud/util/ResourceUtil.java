/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves.
 * Builds the path of an engine resource file.
 */
package com.iflytek.cloud.util;

import android.content.Context;

/** Where the engine's resource files lie. */
public final class ResourceUtil {
    public enum RESOURCE_TYPE { assets, res, path }

    private ResourceUtil() {
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "fo|" + path;
    }
}
