package app.pay.internal;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * AliPayHelper.pay's background payment: it hands the signed order to the Alipay SDK (which
 * blocks until the user is done) and posts the SDK's result string to the helper's handler as
 * message 1.
 */
final class AliPayTask implements Runnable {
    private final AliPayHelper helper;
    private final String orderInfo;

    AliPayTask(AliPayHelper helper, String orderInfo) {
        this.helper = helper;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        String result = new PayTask((Activity) helper.context).pay(orderInfo, true);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = result;
        helper.handler.sendMessage(msg);
    }
}
