/*
 * Issues the getOperationContent request with an empty body. On success it stores the raw response
 * text in AppPreferences and then parses it into a GetOperationContentResp. setRequestParams
 * ignores its Bundle, so the request takes no inputs.
 */
package com.obletec.bookshelf.presenter;

import android.os.Bundle;

import com.obletec.bookshelf.presenter.model.GetOperationContentResp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 获取运营内容接口
 */
public final class GetOperationContentPresenter extends XmlPresenter {

	public GetOperationContentPresenter(RequestCallback listen) {
		super(187, listen, null);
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
		return "getOperationContent";
	}

	/**
	 * 获取请求参数
	 */
	@Override
	public void setRequestParams(Bundle params) {
	}
	
	@Override
	protected Object parseSuccessResultByCustom(String reqName, String text){
		// Saving comes before parsing, so the preference holds the raw response text, not the
		// parsed bean.
		AppPreferences.setOperationContentResponse(text);
		return parseResultToBean(text, GetOperationContentResp.class);
	}
}
