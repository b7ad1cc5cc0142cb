package com.cmcc.migusso.sdk.common;

/** A callback with a yes or no. */
public interface BoolCallBack {
    void callback(boolean result);
}
