package com.cmcc.migusso.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds one instance over the private "config" preferences file. Reads and writes are synchronized
 * on that instance.
 */
public class SpUtils {

    /** SharedPreferences文件名 */
    private static final String CONFIG = "config";

    private static SpUtils mSpUtils = null;
    private SharedPreferences mPreferences = null;

    /**
     * 获取SharedPreferences
     * 
     * @param context
     */
    private SpUtils(Context context) {
        mPreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * 单例模式获取SpUtils对象
     * 
     * @param context
     * @return
     */
    public static SpUtils getInstance(Context context) {
        // Only the first caller's context is used; later calls get the same instance whatever
        // context they pass.
        if (mSpUtils == null) {
            mSpUtils = new SpUtils(context);
        }
        return mSpUtils;
    }

    /**
     * 写入boolean变量至sp中
     * 
     * @param key 键
     * @param value 值
     */
    public synchronized void save2Sp(String key, boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is on disk when this returns; its success flag
        // is discarded.
        editor.commit();
    }

    /**
     * 写入String变量至sp中
     * 
     * @param key 键
     * @param value 值
     */
    public synchronized void save2Sp(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * 写入long变量至sp中
     * 
     * @param key 键
     * @param value 值
     */
    public synchronized void save2Sp(String key, long value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 从sp中读取boolean变量
     * 
     * @param key 键
     * @return 值
     */
    public synchronized boolean get4Sp(String key, boolean returnValue) {
        // returnValue is returned when the key is absent. A key saved with another type throws
        // ClassCastException here.
        return mPreferences.getBoolean(key, returnValue);
    }

    /**
     * 从sp中读取String变量
     * 
     * @param key 键
     * @return 值
     */
    public synchronized String get4Sp(String key, String returnValue) {
        return mPreferences.getString(key, returnValue);
    }
    
    /**
     * 从sp中读取long变量
     * 
     * @param key 键
     * @return 值
     */
    public synchronized long get4Sp(String key, long returnValue) {
        return mPreferences.getLong(key, returnValue);
    }

    /** Writes a String through the shared instance. */
    public static void save2Sp(Context context, String key, String value) {
        getInstance(context).save2Sp(key, value);
    }

    /** Reads a String through the shared instance. */
    public static String get4Sp(Context context, String key, String returnValue) {
        return getInstance(context).get4Sp(key, returnValue);
    }

}
