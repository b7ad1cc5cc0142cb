/*
 * Builds the XML body that asks for a user's personal page. setRequestParams copies seven string
 * values out of the bundle into the public fields, and getParamsBody writes each one into its own
 * element in a fixed order, so callers may also assign the fields directly before the body is
 * built.
 */
package com.obletec.bplusc.presenter.social;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: GetAppPersonalPage 
* @Description: 获取用户信息
*    
*/
public final class GetAppPersonalPage extends XmlPresenter {

	public String headColor;

	public String identityId;

	public String imType;

	public String needSignIn;

	public String needUserMessage;

	public String portalType;

	public String portalVersion;

	public GetAppPersonalPage(RequestCallback callback, Class<?> cls) {
		super(155, callback, cls);
	}

	@Override
	public Object getParamsBody() {
		StringBuilder getParamsBody = new StringBuilder();
		// Every element is always present; a field that is null appears as the text null.
		getParamsBody
				.append("<Request>")
				.append("<GetAppPersonalPageRequest>")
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
				.append("<isNeedUserMessage>")
				.append(needUserMessage)
				.append("</isNeedUserMessage>")
				.append("</GetAppPersonalPageRequest>")
				.append("</Request>");
		return getParamsBody.toString();
	}

	@Override
	public String getReqName() {
		return "getAppPersonalPage";
	}

	@Override
	public void setRequestParams(Bundle params) {
		if (params != null) {
			// Bundle keys differ from the element names in places: "identifyId" fills identityId,
			// "isNeedSignIn" fills needSignIn and "isNeedUserMessage" fills needUserMessage; a
			// missing key sets its field to null.
			identityId = params.getString("identifyId");
			portalType = params.getString("portalType");
			imType = params.getString("IMType");
			headColor = params.getString("headColor");
			needSignIn = params.getString("isNeedSignIn");
			portalVersion = params.getString("portalVersion");
			needUserMessage = params.getString("isNeedUserMessage");
		}
	}

	@Override
	public final void setRemoveRspRequest(boolean removeRspRequest) {
		super.setRemoveRspRequest(removeRspRequest);
	}

	@Override
	public String getRequestURL() {
		return null;
	}

}
