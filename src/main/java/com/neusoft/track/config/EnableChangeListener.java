package com.neusoft.track.config;

/** 开关变化的监听. */
public abstract class EnableChangeListener {

    public abstract void onEnableChanged(boolean enabled);
}
