/*
 * Builds the asynchronous sign-in request. setRequestParams takes the identity id from a Bundle,
 * and getXMLParam wraps it in a Request/SignInRequest XML body; equality and hashing depend on
 * that id alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes;

public class signIn extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String identityId;

	@Override
	public void setRequestParams(Bundle bundle) {
		if (bundle != null) {
			// Reads the key "identifyId" into identityId. A null bundle keeps the previous value,
			// and a missing key gives null, which StringBuilder appends as the text "null".
			identityId = bundle.getString("identifyId");
		}
	}

	@Override
	public String getXMLParam() {
		StringBuilder buffer = new StringBuilder();

		buffer.append("<Request>");

		buffer.append("<SignInRequest>");

		buffer.append("<identityId>").append(identityId).append("</identityId>");

		buffer.append("</SignInRequest>");

		buffer.append("</Request>");
		return buffer.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public DownloadTypes.DownloadAction getRequestMsgType() {
		return DownloadTypes.DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.ASYNC;
	}

	@Override
	public int hashCode() {
		// Matches equals: two requests with the same id, or both with a null id, hash alike, and
		// null hashes to 0.
		return identityId == null ? 0 : identityId.hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		signIn other = (signIn) object;
		return identityId == null ? other.identityId == null : identityId.equals(other.identityId);
	}

}
