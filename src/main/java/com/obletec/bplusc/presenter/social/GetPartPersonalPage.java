/*
 * Builds the XML body for a shorter personal-page query: the same identity, portal, IM, head
 * colour, sign-in and version values as GetAppPersonalPage, minus isNeedUserMessage, under a
 * GetPartPersonalPageRequest element. setRequestParams fills the public fields from the bundle and
 * getParamsBody writes them in a fixed order.
 */
package com.obletec.bplusc.presenter.social;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: GetPartPersonalPage 
* @Description: 获取用户信息
*    
*/
public final class GetPartPersonalPage extends XmlPresenter {
	
	public String identityId;
	
	public String imType;
	
	public String headColor;

	public String needSignIn;
	
	public String portalType;
	
	public String portalVersion;

	public GetPartPersonalPage(RequestCallback callback, Class<?> cls) {
		super(156, callback, cls);
	}

	@Override
	public void setRequestParams(Bundle params) {
		// A null bundle leaves every field as it was, including values assigned straight to the
		// public fields.
		if(params != null) {
			// The "identifyId" and "isNeedSignIn" keys fill identityId and needSignIn; any missing
			// key sets its field to null, which the body writes as the text null.
			identityId = params.getString("identifyId");
			portalType = params.getString("portalType");
			imType = params.getString("IMType");
			headColor = params.getString("headColor");
			needSignIn = params.getString("isNeedSignIn");
			portalVersion = params.getString("portalVersion");
		}
	}

	@Override
	public Object getParamsBody() {
		StringBuilder getParamsBody = new StringBuilder();
		getParamsBody
				.append("<Request>")
				.append("<GetPartPersonalPageRequest>")
				.append("<identityId>")
				.append(identityId)
				.append("</identityId>")
				.append("<portalType>")
				.append(portalType)
				.append("</portalType>")
				.append("<IMType>")
				.append(imType)
				.append("</IMType>")
				.append("<headColor>")
				.append(headColor)
				.append("</headColor>")
				.append("<isNeedSignIn>")
				.append(needSignIn)
				.append("</isNeedSignIn>")
				.append("<portalVersion>")
				.append(portalVersion)
				.append("</portalVersion>")
				.append("</GetPartPersonalPageRequest>")
				.append("</Request>");
		return getParamsBody.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "getPartPersonalPage";
	}
	@Override
	public final void setRemoveRspRequest(boolean removeRspRequest) {
	    super.setRemoveRspRequest(removeRspRequest);
	}

}
