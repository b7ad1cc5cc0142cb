/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk), which no registry serves.
 * WeChat cannot be reached from this host: the API reports WeChat as not installed unless its
 * package is, and no request is ever delivered.
 */
package com.tencent.mm.sdk.modelbase;

/** A request from the app to WeChat. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
