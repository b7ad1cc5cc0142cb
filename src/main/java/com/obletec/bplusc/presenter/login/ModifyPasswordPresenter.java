/*
 * Builds the XML body for the "modifyPassword" request from values taken out of a Bundle, with
 * request id and tag both 179. setRequestParams fills the fields, getParamsBody serialises them
 * into a ModifyPasswordReq element, and addCustomHeaders merges any map stored under the "hesders"
 * key into the inherited mHeaders. Password and answer text is HTML-encoded, and the three
 * identity fields are added only when AppConfig.isEnabled() returns true.
 */
package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 修改密码
 */
public final class ModifyPasswordPresenter extends XmlPresenter {
	
	/**
	 * 旧密码
	 */
	public String oldPassword;
	
	/**
	 * 新密码
	 */
	public String newPassword;
	
	/**
	 * 回复
	 */
	public String answer;
	
	private String identityId;
	private String uSessionId;
	private String passId;
	public HashMap<String, String> headers;
	
	/**
	 * 创建Presenter
	 * 
	 * @param callback 请求的回调函数
	 */
	public ModifyPasswordPresenter(RequestCallback callback) {
		// Request id 179 is passed with no response class, and the same value is then set as the
		// tag.
		super(179, callback, null);
		this.setTag(179);
	}
	
	@Override
	public final String getReqName() {
		return "modifyPassword";
	}
	
	@Override
	public final void addCustomHeaders() {
		if (headers != null && mHeaders != null) {
			mHeaders.putAll(headers);
		}
	}

	@Override
	public final Object getParamsBody() {
		StringBuilder sb = new StringBuilder(2000);
		sb.append("<Request>");
		sb.append("<ModifyPasswordReq>");
		if (oldPassword != null) {
			sb.append("<oldPassword>").append(TextUtils.htmlEncode(oldPassword)).append("</oldPassword>");
		}
		if (newPassword != null) {
			sb.append("<newPassword>").append(TextUtils.htmlEncode(newPassword)).append("</newPassword>");
		}
		// The type element, always with value 2, is written only alongside an answer, so a request
		// without an answer carries no type element.
		if (answer != null) {
			sb.append("<answer>").append(TextUtils.htmlEncode(answer)).append("</answer>");
			sb.append("<type>").append("2").append("</type>");
		}
		if(AppConfig.isEnabled()) {
			sb.append("<identityId>").append(identityId).append("</identityId>");
			sb.append("<passId>").append(passId).append("</passId>");
			sb.append("<uSessionId>").append(uSessionId).append("</uSessionId>");
		}
		sb.append("</ModifyPasswordReq>");
		sb.append("</Request>");
		return sb.toString();
	}
	
	@Override
	public final void setRequestParams(Bundle bundle) {
		// Expects a non-null bundle, and any missing key leaves its field null, which drops the
		// matching optional password or answer element from the body.
		oldPassword = bundle.getString("oldPassword");
		newPassword = bundle.getString("newPassword");
		answer = bundle.getString("answer");
		identityId = bundle.getString("identityId");
		uSessionId = bundle.getString("uSessionId");
		passId = bundle.getString("passId");
		headers = (HashMap<String,String>)bundle.getSerializable("hesders");
	}

}
