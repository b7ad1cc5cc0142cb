/*
 * Web page for a charge payment. It reads its URL, entrance type and bank code from the intent,
 * and treats a URL change reported by the page as a finished payment.
 */
package com.cmcc.migupaysdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.LogUtil;

import app.pay.internal.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChargeMiGuCMCCPayActivity extends BaseWebActivity {

	private static String TAG = ChargeMiGuCMCCPayActivity.class.getSimpleName();

	private int entrance;

	private String bankCode;

	@Override
	protected final void markPageReady() {
		super.markPageReady();
		url = getIntent().getStringExtra("url");
		entrance = getIntent().getIntExtra("entrance_type", 0);
		bankCode = getIntent().getStringExtra("bankCode");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The context is assigned before super.onCreate runs, so it is already set during that
		// call.
		context = this;
		super.onCreate(savedInstanceState);

	}

	@Override
	public final void onUrlChanged(String returnStatus) {
		pageReady = false;
		PayCallback internalPayBack = AppConfig.getInstance().payCallback;
		// With a payCallback registered, the caller gets status "0" and the page closes. Otherwise
		// the result screen opens with status "0" and the entrance; CLEAR_TOP with SINGLE_TOP
		// reuse an existing instance.
		if (null != internalPayBack) {
			JSONObject data = new JSONObject();
			try {
				data.put("status", "0");
				data.put("resultMsg", "");
				internalPayBack.payCallback(data);
			} catch (JSONException e) {
				LogUtil.error(TAG, e.getLocalizedMessage(), e);
			}
			finish();
		} else {
			Intent intent = new Intent(context, RechargeOrPayBackActivity.class);
			intent.putExtra("status", "0");
			intent.putExtra("payItemType", (String) null);
			intent.putExtra("entrance", entrance);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Bank code "YH" cancels loading and closes instead of using the default back handling.
		if ("YH".equals(bankCode)) {
			cancelLoading();
			finish();
		} else {
			super.onBackPressed();
		}
	}

}
