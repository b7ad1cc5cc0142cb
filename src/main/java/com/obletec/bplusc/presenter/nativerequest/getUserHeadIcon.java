/*
 * Asks for a user's head icon by identity ID: setRequestParams takes the ID from the Bundle,
 * getXMLParam wraps it in a one-element XML body, and the request goes out asynchronously as a
 * generalized HTTP message with no URL of its own.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

public class getUserHeadIcon extends NativeRequest {
	
	private String identityID = null;

	@Override
	public void setRequestParams(Bundle params) {
		// Requires a non-null Bundle; a missing key leaves the ID null, which the body writes as
		// "null".
		identityID = params.getString("identityID");
	}

	@Override
	public String getXMLParam() {
        StringBuilder sb = new StringBuilder(2000);
        sb.append("<Request>");
        sb.append("<GetUserHeadIconReq>");
        sb.append("<identityID>").append(this.identityID).append("</identityID>");
        sb.append("</GetUserHeadIconReq>");
        sb.append("</Request>");
        return sb.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.ASYNC;
	}
	
	@Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

}
