package com.obletec.bplusc.presenter.personal;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: UserLabelRequest 
* @Description: 获取用户标签
*    
*/
public final class UserLabelRequest extends XmlPresenter {
	
	/**
	 * Public, so it can be set directly; setRequestParams overwrites it, with null if absent.
	 */
	public String identityId;

	public UserLabelRequest(RequestCallback callback, Class<?> cls) {
		super(170, callback, cls);
	}

	@Override
	public void setRequestParams(Bundle params) {
		if(params != null) {
			// This key is "identityId", unlike the "identifyId" key read by GetAppPersonalPage and
			// NewSignIn.
			identityId = params.getString("identityId");
		}
	}

	@Override
	public Object getParamsBody() {
		StringBuilder getParamsBody = new StringBuilder();
		getParamsBody
				.append("<Request>")
				.append("<GetUserLabelRequest>")
				.append("<identityId>") 
				.append(identityId)
				.append("</identityId>")
				.append("</GetUserLabelRequest>")
				.append("</Request>");
		return getParamsBody.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "getUserLabel";
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof UserLabelRequest)) return false;
		String other = ((UserLabelRequest) o).identityId;
		return identityId == null ? other == null : identityId.equals(other);
	}

}
