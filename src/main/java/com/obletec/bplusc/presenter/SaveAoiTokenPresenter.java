/*
 * Builds the XML body for the "saveAOIToken" request on request code 100, from a token taken out
 * of a Bundle. setRequestParams has to run before getParamsBody, because the body reads the token
 * field that it fills. Equality and hash code depend on the token alone, so two instances with
 * equal tokens compare equal whatever their msisdn.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class SaveAoiTokenPresenter extends XmlPresenter
{

	private String token;
	/**手机号*/
	private String msisdn;

	@Override
	public Object getParamsBody() {
		// The token sits inside SaveAOITokenReq within Request. A null token is appended by
		// StringBuilder as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<SaveAOITokenReq>");
		sb.append("<token>").append(token).append("</token>");
		sb.append("</SaveAOITokenReq>");
		sb.append("</Request>");
		return sb.toString();
	}

	public SaveAoiTokenPresenter(RequestCallback callback) {
		// Passes the fixed request code 100 and a null third argument to the base.
		super(100, callback, null);
	}

	public void setRequestParams(Bundle bundle) {
		this.token = bundle.getString("token");
		// Both values come from Bundle.getString, so a missing key leaves that field null.
		this.msisdn = bundle.getString("msisdn");
	}

	@Override
	public String getReqName() {
		return "saveAOIToken";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash starts at 1 and folds in the token hash with prime 31. A null token gives 31 *
		// 1 + 0 = 31.
		result = prime * result + ((token == null) ? 0 : token.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes rather than using instanceof, so only another
		// SaveAoiTokenPresenter can be equal.
		if (getClass() != obj.getClass())
			return false;
		SaveAoiTokenPresenter other = (SaveAoiTokenPresenter) obj;
		if (token == null) {
			if (other.token != null)
				return false;
		} else if (!token.equals(other.token))
			return false;
		return true;
	}

	public String getToken() {
		return token;
	}

	public String getMsisdn() {
		return msisdn;
	}
}
