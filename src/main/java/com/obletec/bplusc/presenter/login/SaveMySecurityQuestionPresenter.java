package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 设置密保问题
 */
public final class SaveMySecurityQuestionPresenter extends XmlPresenter {
	
	/**
	 * 问题
	 */
	public String question;
	
	/**
	 * 回复
	 */
	public String answer;
	
	/**
	 * 自定义头信息
	 */
	public HashMap<String, String> headers;

	/**
	 * 创建Presenter
	 * 
	 * @param callback 请求的回调函数
	 */
	public SaveMySecurityQuestionPresenter(RequestCallback callback) {
		// No response class is given, so rspClazz is null; request ID and tag are both 81.
		super(81, callback, null);
		this.setTag(81);
	}
	
	@Override
	public final String getReqName() {
		return "setMySecurityQuestion";
	}
	
	@Override
	public final void addCustomHeaders() {
		if (headers != null && mHeaders != null) {
			mHeaders.putAll(headers);
		}
	}

	@Override
	public final Object getParamsBody() {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<SetMySecurityQuestionReq>");
		// question and answer are always written, with no emptiness check.
		sb.append("<question>").append(question == null ? null : TextUtils.htmlEncode(question)).append("</question>");
		sb.append("<answer>").append(answer == null ? null : TextUtils.htmlEncode(answer)).append("</answer>");
		sb.append("</SetMySecurityQuestionReq>");
		sb.append("</Request>");
		return sb.toString();
	}
	
	@Override
	public final void setRequestParams(Bundle bundle) {
		// bundle must not be null.
		question = bundle.getString("question");
		answer = bundle.getString("answer");
		// Custom headers come from the key "hesders".
		headers = (HashMap<String,String>)bundle.getSerializable("hesders");
	}

}
