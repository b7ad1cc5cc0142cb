/*
 * Completes a payment through the Alipay SDK once the shared confirm step in BasePayConfirm has
 * returned an order string. onPay starts a worker thread, and runAlipay blocks on PayTask.pay
 * there. It maps the returned status and sign check to an order result, code and message.
 * sendAlipayResult then packs these with the order and transaction ids into a result sent through
 * PayResultIntent.
 */
package com.cmcc.migupaysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cmcc.migupaysdk.PayResultIntent;
import com.cmcc.migupaysdk.bean.PayAskResponseParams;
import com.cmcc.migupaysdk.bean.PayRequestParams;
import com.cmcc.migupaysdk.bean.PayResult;
import com.cmcc.migupaysdk.bean.PayResultXMLParams;

public class AlipayConfirm extends BasePayConfirm {

	private static final String TAG = "AlipayConfirm";

	public AlipayConfirm(Context context, PayRequestParams payRequestParams,
			PayAskResponseParams payAskResponseParams) {
		// "alipay" becomes the action field of the confirm request that BasePayConfirm.pay signs
		// and posts.
		super(context, "alipay", payRequestParams, payAskResponseParams);
	}

	@Override
	public void onPay(final String sdkAddr, Handler handler) {
		Log.e(TAG, sdkAddr);
		// PayTask.pay blocks until the user and the SDK finish, so it runs on a new thread rather
		// than on the caller's.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				runAlipay(sdkAddr);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * 支付宝返回信息
	 * 
	 * <li>orderResult表明支付成功或者失败
	 * <li>code和message主要用来给用户看
	 */
	final void runAlipay(String sdkAddr) {
		String orderResult;
		String code;
		String message;

		// The context must be an Activity, or this cast throws ClassCastException.
		PayTask alipay = new PayTask((Activity) getContext());
		// 调用pay方法获取支付结果
		String result = alipay.pay(sdkAddr, true);
		PayResult payResult = new PayResult(result);
		Boolean success = payResult.getCheckSign();
		// Example: status 9000 with a good sign gives code 200 and orderResult 1; 6001 gives
		// orderResult 2 for a cancel; 8000, 6002, any other status or a bad sign give orderResult
		// 0.
		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档

		if (TextUtils.equals(resultStatus, "9000")) {
			if (success) {
				message = "支付成功";
				code = "200";
				orderResult = "1";
			} else {
				message = "信息无效";
				code = "7001";
				orderResult = "0";
			}
		} else if (TextUtils.equals(resultStatus, "6001")) {
			message = "用户中途取消";
			code = "6001";
			orderResult = "2";
		} else if (TextUtils.equals(resultStatus, "8000")) {
			message = "订单处理中";
			code = "8000";
			orderResult = "0";
		} else if (TextUtils.equals(resultStatus, "6002")) {
			message = "网络连接出错(支付宝)";
			code = "6002";
			orderResult = "0";
		} else {
			// 其它值就可以判断为支付失败
			message = "订单处理失败";
			code = "4000";
			orderResult = "0";
		}

		Log.e(TAG, result);

		sendAlipayResult(orderResult, code, message);

	}

	private void sendAlipayResult(String orderResult, String code,
			String message) {
		PayResultXMLParams xmlParams = new PayResultXMLParams();
		xmlParams.setOrderId(payAskResponseParams.getOrderId());
		xmlParams.setTransactionID(payRequestParams.getTransactionId());
		xmlParams.setOrderResult(orderResult);
		xmlParams.setCode(code);
		xmlParams.setMessage(message);
		// Other type 2 marks this path; the wechatpay path in BasePayConfirm uses 4.
		xmlParams.setOtherType("2");
		xmlParams.setTotalPrice(payRequestParams.getTotalPrice());
		xmlParams.setOtherPrice(payRequestParams.getTotalPrice());
		PayResultIntent.getInstance().sendIntent(context, xmlParams);
	}
}
