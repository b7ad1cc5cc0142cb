/*
 * Handles the JSON result of a phone-binding request for AccountSecurityActivity. A resultCode of
 * 102000 or 103000 counts as success: the stored login flags are updated and an empty message goes
 * to a LogoutHandler on the main looper. Any other code except 102301 reads resultString and
 * builds a failure text when it is non-empty. A null object, or one without an int resultCode,
 * does nothing or takes the failure path.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Looper;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 用户绑定手机号回调
 */
@NBSInstrumented
 final class BindPhoneCallback implements JSONCallBack {
	/**
	 * 所属的Activity
	 */
	final  AccountSecurityActivity activity;

	/**
	 * 构造函数
	 */
	BindPhoneCallback(AccountSecurityActivity activity) {
		this.activity = activity;
	}
	
	public void callback(JSONObject jsonObject) {
		if (null != jsonObject) {
			// optInt falls back to -1 when resultCode is absent or not numeric, so such replies
			// never match a success code.
			int resultCode = jsonObject.optInt("resultCode", -1);
			if ((102000 == resultCode) 
					|| (103000 == resultCode)) {
				// 用户绑定成功后修改本地的用户升级状态
				LoginPreferences.setAccountNeedMiguUpgrade(false);
				LoginPreferences.setBindedPhoneNumber(true);
				LoginPreferences.setAccountMiguUpgraded(false);
				// Binding the handler to the main looper makes the follow-up run on the UI thread,
				// whichever thread the SDK calls back on.
				new LogoutHandler(BindPhoneCallback.this, Looper.getMainLooper()).sendEmptyMessage(0);
				
				StringBuilder temp = new StringBuilder();
				temp.append("startBindPhoneActivity callBack success jsonObject=");
				if (!(jsonObject instanceof JSONObject)) {
					temp.append(jsonObject.toString());
				} else {
					temp.append(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject));
				}
			} else if (resultCode != 102301) {
				String errorInfo = jsonObject.optString("resultString");
				if (!TextUtils.isEmpty(errorInfo)) {
					StringBuilder temp = new StringBuilder();
					temp.append("startBindPhoneActivity callBack fail jsonObject=");
					if (!(jsonObject instanceof JSONObject)) {
						temp.append(jsonObject.toString());
					} else {
						temp.append(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject));
					}
					
					temp.append("\n");
					temp.append("errorInfo=");
					temp.append(errorInfo);
				}
			}
		}
	}
}
