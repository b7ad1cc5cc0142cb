package com.cmcc.migusso.sdk.common;

/** A callback without a value: the SDK tells the app that something happened. */
public interface ICallBack {
    void callback();
}
