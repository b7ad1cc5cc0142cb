/*
 * Provides two helpers. getReaderPreferences opens the "CMReader" preferences of the reader UI
 * package through a package context. buildCachedFilename forms a widget cache path from an action
 * and an optional suffix; MyBinder uses it to locate cached XML.
 */
package com.renvilia.reader.service.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.renvilia.reader.service.cache.PhysicalStorage;
import com.renvilia.reader.service.http.HttpUtils;

public class ReaderUtil {
    // shared preferences of the reader UI package
    public static SharedPreferences getReaderPreferences() {
        final String packageName = "com.renvilia.reader.ui";
        SharedPreferences sharedPreferences = null;
        Context c;
        try {
            // If the UI package is not installed, the result is null, and callers must check for
            // it.
            c = HttpUtils.getAppContext().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            sharedPreferences = c.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
        } catch (final PackageManager.NameNotFoundException e) {
            sharedPreferences = null;
        }

        return sharedPreferences;

    }
    
    public static String buildCachedFilename(final String action, final String variablePart) {
        final String cachePath = PhysicalStorage.getWidgetCacheDirectory();
        String cachedFilename = null;
        
        // The cache directory is joined without adding a separator: action "list" with "" gives
        // cachePath + "list", with "2" gives cachePath + "list_2", and with null gives cachePath +
        // "list_null".
        if ("".equals(variablePart)) {
            cachedFilename = cachePath + action;
        } else {
            cachedFilename = cachePath + action + "_" + variablePart;
        }

        NLog.debug("ReaderUtil", "ReaderUtil cachedFilename="+cachedFilename);
        
        return cachedFilename;
    }
}
