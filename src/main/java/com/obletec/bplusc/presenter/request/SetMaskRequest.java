package com.obletec.bplusc.presenter.request;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: SetMaskRequest 
* @Description: Shield (Unshield) the messages of the designated users
*    
*/
public final class SetMaskRequest extends XmlPresenter {

	private String type;
	
	private String shieldIdentityId;
	
	public SetMaskRequest(RequestCallback callback) {
		super(197, callback, null);
	}

	@Override
	public void setRequestParams(Bundle params) {
		if(params != null) {
			// A null bundle leaves both fields unchanged, and missing keys give null.
			type = params.getString("type");
			shieldIdentityId = params.getString("shieldIdentityId");
		}
	}

	@Override
	public Object getParamsBody() {
		StringBuilder getParamsBody = new StringBuilder();
		// The body writes shieldIdentityId before type, the reverse of the order they are read.
		// Unset values appear as "null".
		getParamsBody.append("<Request>")
				.append("<SetMaskStatusReq>")
				.append("<shieldIdentityId>")
				.append(shieldIdentityId)
				.append("</shieldIdentityId>")
				.append("<type>")
				.append(type)
				.append("</type>")
				.append("</SetMaskStatusReq>")
				.append("</Request>");
		return getParamsBody.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "setMaskStatus";
	}

}
