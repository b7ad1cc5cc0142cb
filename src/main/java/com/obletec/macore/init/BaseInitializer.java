package com.obletec.macore.init;

import android.content.Context;

/**
 * 应用启动时在登记的进程中执行的初始化逻辑 (MaApplication.registerApplicationLogic).
 */
public abstract class BaseInitializer {

    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void init() {
    }
}
