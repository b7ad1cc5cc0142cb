/*
 * Issues the getUserReadDuration request with an empty body. On success it saves the raw response
 * text through AppPreferences.setUserDurationResponse and then parses it into
 * GetUserReadDurationResp. Its one input, a boolean under isStartAination, is copied from the
 * caller's Bundle into the presenter's own Bundle parameters.
 */
package com.obletec.bookshelf.presenter;

import android.os.Bundle;

import com.obletec.bookshelf.presenter.model.GetUserReadDurationResp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 获取用户阅读时长接口
 */
public final class GetUserReadDurationPresenter extends XmlPresenter {

	public GetUserReadDurationPresenter(RequestCallback listen) {
		super(186, listen, null);
	}

	/**
	 * 拼接请求实体
	 */
	@Override
	public Object getParamsBody() {
		return "";
	}

	@Override
	public String getRequestURL() {
		return "";
	}
	
	@Override
	public int getRequestType() {
		return 0;
	}

	@Override
	public String getReqName() {
		return "getUserReadDuration";
	}
	
	/**
	 * 获取请求参数
	 */
	@Override
	public void setRequestParams(Bundle params) {
		// Bundle.getBoolean falls back to false when the key is absent; a null Bundle throws
		// NullPointerException here.
		boolean isStartVacation = params.getBoolean("isStartAination", false);
		setBundleParamBoolean("isStartAination", isStartVacation);
	}

	@Override
	protected Object parseSuccessResultByCustom(String reqName, String text){
		AppPreferences.setUserDurationResponse(text);
		return parseResultToBean(text, GetUserReadDurationResp.class);
	}
}
