package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * A request whose XML body is one element holding the named string values of its bundle; the
 * class's simple name is the action the server runs. Headers come from the bundle's "hesders" map
 * (or "headers").
 */
public abstract class ParamsRequest extends NativeRequest {
	private static final long serialVersionUID = 1L;

	private final String element;
	private final String[] keys;
	private final HashMap<String, String> values = new HashMap<String, String>();
	private HashMap<String, String> mHeaders;

	protected ParamsRequest(String element, String... keys) {
		this.element = element;
		this.keys = keys;
	}

	@Override
	public void setRequestParams(Bundle params) {
		values.clear();
		if (params == null) {
			return;
		}
		for (String key : keys) {
			Object value = params.get(key);
			if (value != null) {
				values.put(key, String.valueOf(value));
			}
		}
		mHeaders = (HashMap<String, String>) params.getSerializable("hesders");
		if (mHeaders == null) {
			mHeaders = (HashMap<String, String>) params.getSerializable("headers");
		}
	}

	@Override
	protected void addCustomHeaders(Map<String, String> headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}

	@Override
	public String getXMLParam() {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		body.append(REQUEST_COMMON_HEADER);
		body.append('<').append(element).append('>');
		for (String key : keys) {
			String value = values.get(key);
			if (!TextUtils.isEmpty(value)) {
				body.append('<').append(key).append('>')
						.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
						.append("</").append(key).append('>');
			}
		}
		body.append("</").append(element).append('>');
		body.append(REQUEST_COMMON_TAIL);
		return body.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public int getRequestType() {
		return RequestMode.ASYNC;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}
}
