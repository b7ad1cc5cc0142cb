/*
 * Queries the user's security question. The request carries no body, URL or post entity. Its only
 * content is the header map read from the Bundle under hesders, which addCustomHeaders merges into
 * the outgoing headers. It runs in ASYNC mode.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名称：getMySecurityQuestion.java <br>
 * 功能描述：查询用户密保问题<br>
 */
public class getMySecurityQuestion extends NativeRequest {
	
	private static final long serialVersionUID = 1L;
	
	public HashMap<String, String> mHeaders;
	
	public void setRequestParams(Bundle params) {
		// A null Bundle leaves mHeaders null, and addCustomHeaders then adds nothing.
		if(params!=null){
			  mHeaders = (HashMap<String, String>) params.getSerializable("hesders");
		}
	}
	
	@Override
    protected void addCustomHeaders(Map<String, String> headers)
    {
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
    }
	
	public String getXMLParam() {
		return null;
	}

	public String getRequestURL() {
		return null;
	}

	public String getPostEntity() {
		return null;
	}

	public int getRequestType() {
		return RequestMode.ASYNC;
	}

	public DownloadAction getRequestMsgType() {	
		return DownloadAction.GENERALIZATION_HTTP;
	}
	@Override
	public boolean equals(Object o) {
		return false;
	}

}
