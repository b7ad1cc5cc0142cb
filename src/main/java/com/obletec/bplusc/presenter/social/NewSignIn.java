/*
 * Builds the XML body for a user sign-in, sending the identity id with a fixed sign type of "1".
 * equals and hashCode depend only on identityId, so two instances for the same user compare equal
 * whatever callback they hold.
 */
package com.obletec.bplusc.presenter.social;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: NewSignIn 
* @Description: 用户签到
*    
*/
public final class NewSignIn extends XmlPresenter {
	
	public String identityId;

	private final String signType = "1";
	
	public NewSignIn(RequestCallback callback, Class<?> cls) {
		super(157, callback, cls);
	}

	@Override
	public void setRequestParams(Bundle params) {
		if(params != null) {
			// Read from the "identifyId" key; a null bundle leaves the field unchanged.
			identityId = params.getString("identifyId");
		}
	}

	@Override
	public Object getParamsBody() {
		StringBuilder getParamsBody = new StringBuilder();
		getParamsBody
				.append("<Request>")
				.append("<NewSignInRequest>")
				.append("<identityId>") 
				.append(identityId)
				.append("</identityId>")
				.append("<signtype>") 
				.append(signType)
				.append("</signtype>")
				.append("</NewSignInRequest>")
				.append("</Request>");
		return getParamsBody.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "newSignIn";
	}

	@Override
	public int hashCode() {
		// A null identityId hashes to 0, matching equals, which treats two null ids as equal.
		return identityId == null ? 0 : identityId.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof NewSignIn)) {
			return false;
		}
		NewSignIn other = (NewSignIn) o;
		return identityId == null ? other.identityId == null : identityId.equals(other.identityId);
	}

}
