package com.obletec.bplusc.presenter.request;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: MaskStatusRequest 
* @Description: Query the mask (shield) status for a receiver
*    
*/
public final class MaskStatusRequest extends XmlPresenter {

	private String receiver;

	public MaskStatusRequest(RequestCallback callback, Class<?> cls) {
		super(196, callback, cls);
	}

	@Override
	public void setRequestParams(Bundle params) {
		if(params != null) {
			receiver = params.getString("receiver");
		}
	}

	@Override
	public Object getParamsBody() {
		return null;
	}

	@Override
	public String getRequestURL() {
		// The receiver goes in the query string instead of a body. It is appended as given, so a
		// null receiver gives "?receiver=null".
		return "?receiver=" + receiver;
	}

	@Override
	public String getReqName() {
		return "getMaskStatus";
	}

	@Override
	public int getRequestType() {
		return 0;
	}

}
