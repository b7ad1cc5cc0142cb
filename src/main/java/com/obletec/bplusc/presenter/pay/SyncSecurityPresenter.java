package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Reads or sets, on the security platform, whether payments ask for the payment password
 * (syncSecurityPlatform). An empty isSetVerifyFlag reads the setting; "0" or "1" sets it. The
 * answer comes back under request id 140.
 */
public class SyncSecurityPresenter extends XmlPresenter {
	private String identityId;
	private String isSetVerifyFlag;

	public SyncSecurityPresenter(RequestCallback callback, Class<?> cls) {
		super(140, callback, cls);
	}

	@Override
	public String getReqName() {
		return "syncSecurityPlatform";
	}

	@Override
	public Object getParamsBody() {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		body.append("<Request>");
		body.append("<SyncSecurityPlatformReq>");
		body.append("<identityId>").append(identityId).append("</identityId>");
		body.append("<isSetVerifyFlag>").append(isSetVerifyFlag == null ? "" : isSetVerifyFlag)
				.append("</isSetVerifyFlag>");
		body.append("</SyncSecurityPlatformReq>");
		body.append("</Request>");
		return body.toString();
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		if (bundle != null) {
			identityId = bundle.getString("identityId");
			isSetVerifyFlag = bundle.getString("isSetVerifyFlag");
		}
	}
}
