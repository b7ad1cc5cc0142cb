/*
 * Stand-in for the dynamic-dex loader's file helper (com.gartatra.FileHelper) of a map SDK, which
 * is not in the sources. Downloads go to <files>/dynamic/dls, the installed dex to
 * <files>/dynamic/dex, its optimised form to <files>/dynamic/odex; the records of both are kept in
 * the "dynamicfile" preferences that CrashHandler clears (DEXSIGN, ODEXSIGN, AVERSION).
 */
package com.gartatra;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

final class FileHelper {
    private static final String PREFS = "dynamicfile";

    private FileHelper() {
    }

    private static File dir(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), "dynamic"), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Where a downloaded file (or the odex copy kept for checking) is written. */
    static String getTempPath(Context context, String fileName) {
        return new File(dir(context, "dls"), fileName).getAbsolutePath();
    }

    static String getDexName(Context context, String key) {
        return key + ".dex";
    }

    static String getDexPath(Context context, String key) {
        return new File(dir(context, "dex"), getDexName(context, key)).getAbsolutePath();
    }

    static String getOdexDir(Context context) {
        return dir(context, "odex").getAbsolutePath();
    }

    /** "a.dex" gives "a.odex". */
    static String getOdexName(String dexName) {
        int dot = dexName.lastIndexOf('.');
        return (dot < 0 ? dexName : dexName.substring(0, dot)) + ".odex";
    }

    /** Deletes the installed dex of that name and its record. */
    static void deleteFile(Context context, String dexName) {
        new File(dir(context, "dex"), dexName).delete();
        context.getSharedPreferences(PREFS, 0).edit().remove("DEXSIGN").remove("AVERSION").apply();
    }

    /** True when the file's MD5 is the given one (case does not count). */
    static boolean checkMd5(String path, String md5) {
        String actual = md5(path);
        return !TextUtils.isEmpty(actual) && actual.equalsIgnoreCase(md5);
    }

    static void saveDexInfo(Context context, DexInfo info) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, 0).edit();
        if ("useodex".equals(info.usage)) {
            editor.putString("ODEXSIGN", info.md5);
        } else {
            editor.putString("DEXSIGN", info.md5);
            editor.putString("AVERSION", info.version);
        }
        editor.apply();
    }

    /** The record of the dex (or, for a name ending in .odex, the odex) file, or null. */
    static DexInfo getDexInfo(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        boolean odex = name.endsWith(".odex");
        String md5 = prefs.getString(odex ? "ODEXSIGN" : "DEXSIGN", null);
        if (md5 == null) {
            return null;
        }
        DexInfo info = new DexInfo(md5, null, prefs.getString("AVERSION", null));
        info.usage = odex ? "useodex" : "usedex";
        return info;
    }

    /** True when the file at path is the one recorded under that name. */
    static boolean verifyDex(Context context, String name, String path, AppConfig config) {
        DexInfo info = getDexInfo(context, name);
        return info != null && checkMd5(path, info.md5);
    }

    static String md5(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
