package com.obletec.utils;

import android.content.Context;

import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.storage.StorageManager;

/**
 * 应用级的初始化: 应用 Context, 设置文件, 资源和存储. 页面在 onCreate 中检查, 没有初始化时执行
 * (例如进程被回收后直接恢复某个页面).
 */
public final class AppInitializer {

    private static boolean initialized = false;

    private AppInitializer() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void initialize(Context context) {
        if (initialized || context == null) {
            return;
        }
        AppConfig.setContext(context);
        AppPreferences.init(context);
        LoginPreferences.init(context);
        ResourceHelper.initialize(context.getApplicationContext());
        StorageManager.setAppContext(context.getApplicationContext());
        initialized = true;
    }
}
