package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Asks for the server's parameters named in "keys"; the answer
 * (Response.GetDescriptionsRsp.ParameterList) holds a Parameter (key, value) for each.
 */
public class getDescriptions extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	private final ArrayList<String> keys = new ArrayList<String>();

	public getDescriptions() {
		super("GetDescriptionsReq");
	}

	@Override
	public void setRequestParams(Bundle params) {
		super.setRequestParams(params);
		keys.clear();
		if (params != null && params.getStringArrayList("keys") != null) {
			keys.addAll(params.getStringArrayList("keys"));
		}
	}

	@Override
	public String getXMLParam() {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		body.append(REQUEST_COMMON_HEADER);
		body.append("<GetDescriptionsReq><KeyList>");
		for (String key : keys) {
			if (!TextUtils.isEmpty(key)) {
				body.append("<key>").append(key.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
						.append("</key>");
			}
		}
		body.append("</KeyList></GetDescriptionsReq>");
		body.append(REQUEST_COMMON_TAIL);
		return body.toString();
	}
}
