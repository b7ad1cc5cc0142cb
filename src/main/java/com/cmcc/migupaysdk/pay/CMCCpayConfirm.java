/*
 * Finishes a cmpay payment by opening WebActivity on the address returned by the confirm step,
 * passing the request and ask parameters along as extras.
 */
package com.cmcc.migupaysdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.cmcc.migupaysdk.activity.WebActivity;
import com.cmcc.migupaysdk.bean.PayAskResponseParams;
import com.cmcc.migupaysdk.bean.PayRequestParams;

public class CMCCpayConfirm extends BasePayConfirm {

	private static final String TAG = "CMCCpayConfirm";

	public CMCCpayConfirm(Context context, PayRequestParams payRequestParams,
			PayAskResponseParams payAskResponseParams) {
		super(context, "cmpay", payRequestParams, payAskResponseParams);
	}

	@Override
	public void onPay(String payParam, Handler handler) {
		// payParam is the sdkAddr from the confirm reply; the handler is null for this pay type.
		Log.e(TAG, payParam);
		Intent intent = new Intent(getContext(), WebActivity.class);
		intent.putExtra("url", payParam);
		intent.putExtra("payRequestParams", payRequestParams);
		intent.putExtra("payAskResponseParams", payAskResponseParams);
		getContext().startActivity(intent);

	}
}
