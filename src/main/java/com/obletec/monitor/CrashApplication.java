/*
 * Application subclass whose onCreate adds nothing to the default startup.
 */
package com.obletec.monitor;

import android.app.Application;

/**
 * 自定义applicaiton 程序入口
 */
public class CrashApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
