/*
 * Builds the XML body that deletes one message by its id, optionally naming the sender;
 * setRequestParams fills both fields from the bundle and getParamsBody reads them, so it must be
 * called first.
 */
package com.obletec.bplusc.presenter.social;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: DeleteSingleMessage 
* @Description: 删除一条消息
*    
*/
public final class DeleteSingleMessage extends XmlPresenter {

	private String msgId;
	
	private String sendMsisdn;

	public DeleteSingleMessage(RequestCallback callback) {
		super(193, callback, null);
	}
	
	@Override
	public void setRequestParams(Bundle params) {
		if(params != null) {
			msgId = params.getString("msgID");
			sendMsisdn = params.getString("sendMsisdn");
		}
	}

	@Override
	public Object getParamsBody() {
		StringBuilder getParamsBody = new StringBuilder();
		getParamsBody.append("<Request>")
		        .append("<DeleteSingleMessageReq>")
		        .append("<msgID>").append(msgId)
		        .append("</msgID>");

		// The sender element is left out when sendMsisdn is null or empty, so a bundle without
		// "sendMsisdn" yields a body with only the msgID element.
		if (!TextUtils.isEmpty(sendMsisdn)) {
		    getParamsBody.append("<sendMsisdn>").append(sendMsisdn)
		            .append("</sendMsisdn>");
		}

		getParamsBody.append("</DeleteSingleMessageReq>")
				.append("</Request>");
		return getParamsBody.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "deleteSingleMessage";
	}

}
