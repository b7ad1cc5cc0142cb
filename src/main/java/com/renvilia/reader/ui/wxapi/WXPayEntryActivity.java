/*
 * Runs a WeChat app payment for a caller and returns the outcome as a result URL, or hands a
 * WeChat callback to the base class. onCreate picks the mode. With a "comefrom" extra it reads the
 * order fields from the intent, checks that WeChat is installed and supports the API, registers
 * the app id and sends a PayReq. Without that extra, isCallbackMode is cleared, and onResp,
 * onResume and onPause defer to the base class. In pay mode, onResp turns the response code into a
 * retCode parameter on result_url and finishes. The paused flag, set in onPause, makes the next
 * onResume close the activity.
 */
package com.renvilia.reader.ui.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.wxapi.WXPayBaseActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.zendarel.uem.statistics.page.PageAgent;
import com.renvilia.reader.ui.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付应用调起支付类
 */
public class WXPayEntryActivity extends WXPayBaseActivity {
	private IWXAPI wxApi;
	private String appId = null;
	private String nonceStr = null;
	private String partnerId = null;
	private String prepayId = null;
	private String timeStamp = null;
	private String sign = null;
	/**
	 * Caller-supplied URL that onResp extends with a retCode parameter and returns in the result
	 * intent.
	 */
	private String resultUrl = null;
	/**
	 * Set when the activity leaves the foreground in pay mode, so that a later onResume finishes
	 * it.
	 */
	private boolean paused = false;
	/**
	 * True when launched to start a payment and false when started only to receive a WeChat
	 * callback; onResp, onResume and onPause branch on it.
	 */
	private boolean isCallbackMode = true;
	private final String TAG = "WXPayEntryActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		String comefrom = intent.getStringExtra("comefrom");
		// With no comefrom extra, the launch is not a pay request. The intent is passed to the SDK
		// for dispatch to onReq or onResp, and no order fields are read.
		if (comefrom == null) {
			isCallbackMode = false;
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			wxApi.handleIntent(getIntent(), this);
			return;
		}

		appId = intent.getStringExtra("appid");
		nonceStr = intent.getStringExtra("noncestr");
		partnerId = intent.getStringExtra("partnerid");
		prepayId = intent.getStringExtra("prepayid");
		timeStamp = intent.getStringExtra("timestamp");
		sign = intent.getStringExtra("sign");
		resultUrl = intent.getStringExtra("result_url");

		wxApi = WXAPIFactory.createWXAPI(this, appId);
		// Both checks end with RESULT_CANCELED and a dialog instead of a request, and the activity
		// stays open behind the dialog.
		if (!wxApi.isWXAppInstalled()) {
			setResult(RESULT_CANCELED);
			showAlert(getString(R.string.wx_is_not_installed_forpay));
			return;
		} else if (!wxApi.isWXAppSupportAPI()) {
			setResult(RESULT_CANCELED);
			showAlert(getString(R.string.wxpay_alert_version_content));
			return;
		} else {
			// The app id is registered here, before sendReq further down uses it.
			wxApi.registerApp(appId);
		}

		wxApi.handleIntent(getIntent(), this);

		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		// Fixed package value for WeChat app payments; every other field comes unchanged from the
		// caller's extras.
		req.packageValue = "Sign=WXPay";
		req.sign = sign;
		new StringBuilder("----sendPayReq()appid------").append(appId);
		new StringBuilder("----sendPayReq()noncestr------").append(nonceStr);
		new StringBuilder("----sendPayReq()partnerid------").append(partnerId);
		new StringBuilder("----sendPayReq()prepayid------").append(prepayId);
		new StringBuilder("----sendPayReq()timestamp------").append(timeStamp);
		new StringBuilder("----sendPayReq()packageValue------").append(req.packageValue);
		new StringBuilder("----sendPayReq()sign------").append(sign);
		wxApi.sendReq(req);

		// Cleared after sending, so only a pause that comes later, such as WeChat coming to the
		// front, arms the finish in onResume.
		paused = false;

	}

	private void showAlert(String string) {
		if (!TextUtils.isEmpty(string)) {
			CommonDialogs.showMessageDialog(this, string,
					getString(R.string.button_confirm),
					new WXPayDialogListener(this));
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (!isCallbackMode) {
			super.onResp(resp);
		} else {
			new StringBuilder("onResp(BaseResp resp1, errCode = ").append(resp.errCode);
			// 5: pay-by-WeChat response type
			if (resp.getType() == 5) {
				int errCode = resp.errCode;
				Intent intentF = new Intent();
				// Example: result_url "a?b=1" with ERR_OK gives "a?b=1&retCode=0", and every other
				// code gives retCode=1. If the extra was absent, string concatenation yields
				// "null&retCode=...".
				String newUrl = resultUrl;
				switch (errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// 支付成功,向上一级activity传递成功返回码

					newUrl += "&retCode=0";
					intentF.putExtra("result_url", newUrl);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					newUrl += "&retCode=1";
					intentF.putExtra("result_url", newUrl);
					// Only a user cancel adds iscancle, which lets the caller tell it apart from
					// other failures that share retCode=1.
					intentF.putExtra("iscancle", "2");
					break;
				case BaseResp.ErrCode.ERR_COMM:
					newUrl += "&retCode=1";
					intentF.putExtra("result_url", newUrl);

					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					newUrl += "&retCode=1";
					intentF.putExtra("result_url", newUrl);
					break;
				default:
					newUrl += "&retCode=1";
					intentF.putExtra("result_url", newUrl);
					break;
				}
				// RESULT_OK is used for every code, so success or failure travels only in retCode.
				// A response of another type finishes without setting a result here.
				WXPayEntryActivity.this.setResult(RESULT_OK, intentF);
			}
			this.finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest intent before the SDK dispatches it.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	protected void onResume() {
		if (!isCallbackMode) {
			super.onResume();
		} else {
			new StringBuilder("onResume...isPaused...").append(paused);
			// Coming back after a pause in pay mode closes the activity, and super.onResume still
			// runs because the framework requires it.
			if (paused) {
				this.finish();
			}
			super.onResume();
			try {
				PageAgent.onResume(this,"WXPayEntryActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onPause() {
		if (!isCallbackMode) {
			super.onPause();
		} else {
			new StringBuilder("onPause...isPaused...").append(paused);
			paused = true;
			super.onPause();
			try {
				PageAgent.onPause(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
