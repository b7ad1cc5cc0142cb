/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk), which no registry serves.
 * WeChat cannot be reached from this host: the API reports WeChat as not installed unless its
 * package is, and no request is ever delivered.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Receives WeChat's requests and responses that an intent carries back to the app. */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
