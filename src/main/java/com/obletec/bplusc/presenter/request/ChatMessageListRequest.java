package com.obletec.bplusc.presenter.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: ChatMessageListRequest 
* @Description: 获取站内信消息列表
*    
*/
public final class ChatMessageListRequest extends XmlPresenter {

	private String sendMsisdn;

	private String count;

	private String start;
	
	public ChatMessageListRequest(RequestCallback callback, Class<?> cls) {
		// Shares id 191 with GetAllMessageList; getReqName and the body tell them apart.
		super(191, callback, cls);
	}
	
	@Override
	public void setRequestParams(Bundle params) {
		if(params != null) {
			// sendMsisdn defaults to "", so a missing key sends an empty element instead of
			// "null". start and count have no default.
			sendMsisdn = params.getString("sendMsisdn", "");
			start = params.getString("start");
			count = params.getString("count");
		}
	}

	@Override
	public Object getParamsBody() {
		StringBuilder getParamsBody = new StringBuilder();
		getParamsBody.append("<Request>")
				.append("<GetStaInMessageListReq>")
				.append("<sendMsisdn>")
				.append(sendMsisdn)
				.append("</sendMsisdn>");
		// start is left out when null or empty, while count is always written.
		if (!TextUtils.isEmpty(start)) {
			getParamsBody.append("<start>")
					.append(start)
					.append("</start>");
		}
		getParamsBody.append("<count>")
				.append(count).append("</count>")
				.append("</GetStaInMessageListReq>")
				.append("</Request>");
		return getParamsBody.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "getStaInMessageList";
	}

}
