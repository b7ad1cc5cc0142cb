/*
 * CMCC variant of the recharge confirmation: onPay opens ChargeMiGuCMCCPayActivity with the
 * server-supplied address as url, plus the plain passid, amount and entrance type, and leaves the
 * rest of the flow to that screen without calling goToResultActivity itself.
 */
package com.cmcc.migupaysdk.chargemigu;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.cmcc.migupaysdk.activity.ChargeMiGuCMCCPayActivity;

/**
 * 
 * @Description 咪咕支付充值时的移动支付
 */
public class ChargeMiguCMCCpayConfirm extends ChargeMiguBasePayConfirm {
	private static final String TAG = "CMCCpayConfirm";

	public ChargeMiguCMCCpayConfirm(Context context, String passid,
			String payType, String orderId, String amount, int chargeEntrance) {
		super(context, passid, payType, orderId, amount, chargeEntrance);
	}
	
	@Override
	public void onPay(String sdkAddr, Handler mhandler) {
			Log.e(TAG, sdkAddr);
			Intent intent = new Intent(getContext(),ChargeMiGuCMCCPayActivity.class);
			intent.putExtra("passId", passid);
			intent.putExtra("url", sdkAddr);
			intent.putExtra("chargeAmount", amount);
			intent.putExtra("entrance_type", chargeEntrance);	
			getContext().startActivity(intent);
	}
}
