/*
 * Sends the "relationAccountBind" request, id and tag 151, as a RelationAccountBindReq XML body.
 * setRequestParams reads the mobile, session, business, verify code, password, account name and a
 * "hesders" header map from the bundle. getParamsBody HTML-encodes each value through escapeXml
 * before writing it, and addCustomHeaders merges the header map into mHeaders.
 */
package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * IdentityID绑定
 */
public final class RelationAccountBindPresenter extends XmlPresenter{

	/**
	 * 手机
	 */
	public String mobile;
	/**
	 * 短信校验后的返回ID
	 */
	public String sessionId;
	/**
	 * 业务ID
	 */
	public String businessId;
	/**
	 * 校验码 
	 */
	public String verifyCode;
	/**
	 * 密码
	 */
	public String password;
	
	/**
	 * 号码
	 */
	public String accountName;
	
	private HashMap<String, String> headers;
	
	public RelationAccountBindPresenter(RequestCallback callback, Class<?> rspClazz) {
		super(151, callback, rspClazz);
		this.setTag(151);
	}
	
	@Override
	public final void addCustomHeaders() {
		if (headers != null && mHeaders != null) {
			mHeaders.putAll(headers);
		}
	}

	@Override
	public final String getReqName() {
		return "relationAccountBind";
	}

	@Override
	public final Object getParamsBody() {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<RelationAccountBindReq>");
		sb.append("<mobile>").append(escapeXml(mobile)).append("</mobile>");
		sb.append("<sessionId>").append(escapeXml(sessionId)).append("</sessionId>");
		sb.append("<businessId>").append(escapeXml(businessId)).append("</businessId>");
		sb.append("<verifyCode>").append(escapeXml(verifyCode)).append("</verifyCode>");
		// Password is the only optional element: it is left out when null or empty, while every
		// other element is written even when its value is null.
		if(!TextUtils.isEmpty(password)) {
			sb.append("<password>").append(escapeXml(password)).append("</password>");
		}
		sb.append("<accountName>").append(escapeXml(accountName)).append("</accountName>");
		sb.append("</RelationAccountBindReq>");
		sb.append("</Request>");
		return sb.toString();
	}

	/**
	 * Returns null for null input and otherwise escapes characters such as < and &. For example, a
	 * verify code of "a<b" is written as "a&lt;b" and cannot open a new tag.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	public final void setRequestParams(Bundle bundle) {
		if (bundle != null) {
			mobile = bundle.getString("mobile");
			sessionId = bundle.getString("sessionId");
			businessId = bundle.getString("businessId");
			verifyCode = bundle.getString("verifyCode");
			password = bundle.getString("password");
			accountName = bundle.getString("accountName");
			headers = (HashMap<String,String>)bundle.getSerializable("hesders");
		}
	}
	
	
}
