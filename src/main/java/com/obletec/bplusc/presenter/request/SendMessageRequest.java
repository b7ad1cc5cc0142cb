package com.obletec.bplusc.presenter.request;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

/**  
* @ClassName: SendMessageRequest 
* @Description: 向一个或多个用户发送消息
*    
*/
public final class SendMessageRequest extends XmlPresenter{

	private String recMsisdn;

	private String message;

	public SendMessageRequest(RequestCallback callback) {
		// Passes null for the class, as the other write requests here do.
		super(195, callback, null);
	}
	
	@Override
	public void setRequestParams(Bundle params) {
		if (params != null) {
			recMsisdn = params.getString("recMsisdn");
			message = params.getString("message");
		}
	}

	@Override
	public Object getParamsBody() {
		StringBuilder getParamsBody = new StringBuilder();
		getParamsBody.append("<Request>")
				.append("<SendStalnMessageReq>")
				.append("<recMsisdn>")
				.append(recMsisdn)
				.append("</recMsisdn>")
				.append("<message>")
				.append(StringUtils2.escapeHtml(message))
				.append("</message>")
				.append("</SendStalnMessageReq>")
				.append("</Request>");
		return getParamsBody.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "sendStaInMessage";
	}

}
