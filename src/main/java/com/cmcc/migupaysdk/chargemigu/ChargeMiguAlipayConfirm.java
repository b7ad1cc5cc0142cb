/*
 * Alipay variant of the recharge confirmation: once the base class has the payment address from
 * the server, onPay hands it to Alipay's PayTask on a new thread, parses the reply with PayResult
 * and opens the success or failure screen. Only a 9000 status with a valid signature counts as
 * success, and a 6001 cancel opens nothing.
 */
package com.cmcc.migupaysdk.chargemigu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cmcc.migupaysdk.bean.PayResult;

/**
 * 
 * @Description 咪咕支付充值时的阿里支付
 */
public class ChargeMiguAlipayConfirm extends ChargeMiguBasePayConfirm{
	
	private static final String TAG = "AlipayConfirm";
	
	public ChargeMiguAlipayConfirm(Context context,String passid, String payType, String orderId,
			String amount,int chargeEntrance) {
		super(context,passid, payType, orderId, amount,chargeEntrance);
	}

	@Override
	public void onPay(final String sdkAddr,final Handler mhandler) {
		Log.e(TAG, sdkAddr);
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// The context must be an Activity, since PayTask is built from one and the cast
				// throws otherwise.
				PayTask alipay = new PayTask((Activity)getContext());
				// 调用支付接口
				String result = alipay.pay(sdkAddr, true);
				PayResult payResult = new PayResult(result);
				Boolean checkSign = payResult.getCheckSign();
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					if (checkSign) {
						goToResultActivity(true);
					}else {
						goToResultActivity(false);
					}
				}else if(TextUtils.equals(resultStatus, "6001")){
					//手动取消支付
				}else {
					goToResultActivity(false);
				}
			}
		};
		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}		
}
