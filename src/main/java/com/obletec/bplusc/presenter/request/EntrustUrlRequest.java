package com.obletec.bplusc.presenter.request;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取微信签约地址
 * 
 */

public final class EntrustUrlRequest extends XmlPresenter {
	private String identityId;

	public EntrustUrlRequest(RequestCallback callback, Class<?> cls) {
		super(161, callback, cls);
	}

	@Override
	public String getReqName() {
		return "getWeChatEntrustUrl";
	}

	@Override
	public Object getParamsBody() {
		// identityId is sent twice: in this body and as Identifyid in the query string.
		StringBuilder body = new StringBuilder(2000);
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		body.append("<Request>");
		body.append("<GetWeChatENtrustUrlReq>");
		body.append("<identityId>").append(identityId).append("</identityId>");
		body.append("</GetWeChatENtrustUrlReq>");
		body.append("</Request>");
		return body.toString();
	}
	

	@Override
	public void setRequestParams(Bundle bundle) {
		if(bundle == null){
			return;
		}

		if(bundle != null){
			identityId = bundle.getString("identityId");
		}
	}

	@Override
	public String getRequestURL() {
		String url = new String("");
		if(identityId != null){
			// The query key is spelled Identifyid, unlike the body element identityId.
			url = url + "&Identifyid=" + identityId;
		}
		// With no identityId this gives "". Otherwise the result is "?Identifyid=...".
		url = url.replaceFirst("&", "?");
		return url;
	}
}
