package app.pay.internal;

import android.content.Context;

/**
 * A WeChat payment started by the recharge screen: the context it is paid from.
 */
public final class WechatPayment {
    public Context context;

    public WechatPayment(Context context) {
        this.context = context;
    }
}
