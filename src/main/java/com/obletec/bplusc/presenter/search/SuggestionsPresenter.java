/*
 * Fetches search suggestions over XML from a URL the caller gives. setRequestParams stores the
 * Bundle's "url" string, getRequestURL returns it as is, and getParamsBody supplies no body.
 */
package com.obletec.bplusc.presenter.search;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class SuggestionsPresenter extends XmlPresenter{
	private String url;
	public SuggestionsPresenter(RequestCallback requestCallback,
			Class<?> clsRes) {
		super(203, requestCallback, clsRes);
	}

	@Override
	public final void setRequestParams(Bundle fields) {
		// Without a Bundle the URL stays as it was, which is null if it was never set.
		if(fields!=null)
			this.url=fields.getString("url");
	}
	
	@Override
	public final String getRequestURL() {
		return url;
	}

	@Override
	public final String getReqName() {
		return "suggestions";
	}

	@Override
	public final Object getParamsBody() {
		return null;
	}
	
	@Override
	public final int getRequestType() {
		return 0;
	}
}
