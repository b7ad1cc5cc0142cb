/*
 * Asks whether the user has signed within the wallet, sending the single identifyid parameter in
 * the URL query and no body.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 查询钱包内用户是否签约
 * 
 */

public class QuerySignStatusPresenter extends XmlPresenter {
	private String identifyid;

	public QuerySignStatusPresenter(RequestCallback callback, Class<?> cls) {
		super(130, callback, cls);
	}

	@Override
	public String getReqName() {
		return "querySignStatus";
	}

	@Override
	public int getRequestType() {
		return 0;
	}

	@Override
	public Object getParamsBody() {
		return null;
	}
	

	@Override
	public void setRequestParams(Bundle bundle) {
		// A null bundle returns early and keeps the previous identifyid.
		if(bundle == null){
			return;
		}

		if(bundle != null){
			identifyid = bundle.getString("identifyid");
		}
	}

	@Override
	public String getRequestURL() {
		// Example: identifyid "u1" gives "&identifyid=u1", which becomes "?identifyid=u1". A null
		// identifyid leaves the empty string.
		String url = new String("");
		if(identifyid != null){
			url = url + "&identifyid=" + identifyid;
		}
		url = url.replaceFirst("&", "?");
		return url;
	}
}
