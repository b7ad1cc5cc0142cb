/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk), which no registry serves.
 * WeChat cannot be reached from this host: the API reports WeChat as not installed unless its
 * package is, and no request is ever delivered.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment request for WeChat Pay. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    public int getType() {
        return 5;
    }
}
