/*
 * Runs the blocking Alipay pay call off the main thread and posts the raw result string to the
 * helper's handler as message what 1.
 */
package app.pay.internal;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 在子线程中调用支付宝支付，并把结果交给 handler
 */
final class AliPayTask implements Runnable {
    private AliPayHelper helper;
    
    private String orderInfo;
    
    AliPayTask(AliPayHelper helper, String orderInfo) {
        this.helper = helper;
        this.orderInfo = orderInfo;
    }
    
    @Override
    public final void run() {
        // helper.context must be an Activity, or this cast throws on the worker thread.
        PayTask alipay = new PayTask((Activity) helper.context);
        String result = alipay.pay(orderInfo, true);
        
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        helper.handler.sendMessage(msg);
    }
}
