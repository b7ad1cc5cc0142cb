/*
 * Queries the sign result of the WeChat wallet by posting an XML body with appId and identityId.
 * getRequestURL contributes only an empty string.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 查询微信钱包的签约状态
 * 
 */

public class QueryWeChatSignResultPresenter extends XmlPresenter {
	private String identityId;
	private String appId;

	public QueryWeChatSignResultPresenter(RequestCallback callback,
			Class<?> cls) {
		super(160, callback, cls);
	}

	@Override
	public String getReqName() {
		return "queryWeChatSignResult";
	}

	@Override
	public Object getParamsBody() {
		// The builder starts with room for 2000 characters. Both elements are written even when
		// their values are null, which appear as the text "null".
		StringBuilder body = new StringBuilder(2000);
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		body.append("<Request>");
		body.append("<QueryWeChatSignResultReq>");
		body.append("<appId>").append(appId).append("</appId>");
		body.append("<identityId>").append(identityId).append("</identityId>");
		body.append("</QueryWeChatSignResultReq>");
		body.append("</Request>");
		return body.toString();
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		// A null bundle returns early, so appId and identityId keep any earlier values.
		if (bundle == null) {
			return;
		}

		if (bundle != null) {
			identityId = bundle.getString("identityId");
			appId = bundle.getString("appId");
		}
	}

	@Override
	public String getRequestURL() {
		String url = new String("");
		// The returned URL part is empty, so nothing is added to the query.
		return url;
	}
}
