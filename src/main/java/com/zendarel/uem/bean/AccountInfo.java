/*
 * Holds an account, its login type and an SDK version, all set only in the constructor. It can
 * check that the required text is present and can write itself as a short JSON object.
 */
package com.zendarel.uem.bean;

import android.text.TextUtils;

import com.zendarel.uem.statistics.other.ULoginType;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class AccountInfo {

	/**
	 * 用户账号
	 */
	private String account;
	/**
	 * 账号登录方式
	 */
	private ULoginType mType = ULoginType.UNKNOWN;
	/**
	 * SDK版本信息
	 */
	private String sdkVersion = "";

	public AccountInfo(String account, ULoginType type, String sdkVersion) {
		super();
		this.account = account;
		this.mType = type;
		this.sdkVersion = sdkVersion;
		
		// A null version is turned into an empty string, so getSdkVersion never returns null, yet
		// isValid still reports false for it.
		if(this.sdkVersion == null){
			this.sdkVersion = "";
		}
	}
	
	public String getAccount() {
		return account;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public ULoginType getType() {
		return mType;
	}

	
	public boolean isValid() {
		// Valid only when both the account and the SDK version are non-empty; the login type is
		// not checked.
		return !(TextUtils.isEmpty(account) || TextUtils.isEmpty(sdkVersion));
	}

	public String toJson() {
		String jsonString = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("UAC", account);
			// A null type makes getValue throw here, and the empty catch then leaves the result as
			// the empty string.
			jsonObject.put("UACTP", this.mType.getValue());
			jsonObject.put("TSDKV", sdkVersion);
			jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
		} catch (Exception e) {
		}
		return jsonString;
	}
}
