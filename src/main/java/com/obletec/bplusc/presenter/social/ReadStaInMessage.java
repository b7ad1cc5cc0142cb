/*
 * Builds the XML body that reads messages of one big type, optionally narrowed by sender and a
 * starting message id. setRequestParams fills the three fields with empty-string defaults, and
 * getParamsBody always writes bigType and writes the other two only when they are not empty.
 */
package com.obletec.bplusc.presenter.social;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: ReadStaInMessage 
* @Description: 读取消息内容, 如果已读，后台会将该消息置为已读状态
*    
*/
public final class ReadStaInMessage extends XmlPresenter {

	private String bigType;

	private String sendMsisdn;

	private String startMessageId;

	public ReadStaInMessage(RequestCallback callback){
		super(194, callback, null);
	}

	@Override
	public void setRequestParams(Bundle params) {
		if(params != null) {
			// The "" defaults mean a missing key gives an empty value, not null, so bigType is
			// written as an empty element and the optional elements are dropped; for example, a
			// bundle with only bigType "2" yields just the bigType element.
			bigType = params.getString("bigType", "");
			sendMsisdn = params.getString("sendMsisdn", "");
			startMessageId = params.getString("startMessageID", "");
		}
	}

	@Override
	public Object getParamsBody() {
		StringBuilder getParamsBody = new StringBuilder();
		getParamsBody.append("<Request>")
				.append("<ReadStaInMessageReq>")
				.append("<bigType>")
				.append(bigType)
				.append("</bigType>");
		
		if (!TextUtils.isEmpty(sendMsisdn)) {
			getParamsBody.append("<sendMsisdn>")
					.append(sendMsisdn)
					.append("</sendMsisdn>");
		}
		
		if (!TextUtils.isEmpty(startMessageId)) {
			getParamsBody.append("<startMessageID>")
			.append(startMessageId)
			.append("</startMessageID>");
	    }
		
		getParamsBody.append("</ReadStaInMessageReq>")
				.append("</Request>");
		return getParamsBody.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "readStaInMessage";
	}

}
