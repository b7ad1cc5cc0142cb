/*
 * Runnable that makes the Alipay SDK pay call for the given order string. It posts the raw result
 * to PayActivity's handler as message 1, which PayResultHandler turns into the activity result.
 */
package com.obletec.bplusc.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付线程
 *
 */
final class PayTaskRunnable implements Runnable {

    /**
     * 持有宿主引用
     */
    final PayActivity payActivity;
    final String payOrderInfo;
    
    PayTaskRunnable(final PayActivity activity, String orderInfo) {
        payActivity = activity;
        payOrderInfo = orderInfo;
    }
    
    @Override
	public final void run() {
		//构造PayTask 对象
		PayTask alipay = new PayTask(payActivity.activity);
		//调用支付接口
		String result = alipay.pay(payOrderInfo, true);
		
		// With a null handler, the result string is dropped and the activity gets no result.
		if (payActivity.handler != null) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			payActivity.handler.sendMessage(msg);
		}
	}

}
