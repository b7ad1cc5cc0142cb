/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk), which no registry serves.
 * WeChat cannot be reached from this host: the API reports WeChat as not installed unless its
 * package is, and no request is ever delivered.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sign-in through WeChat: the request and the answer with its code. */
public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public int getType() {
            return 1;
        }
    }
}
