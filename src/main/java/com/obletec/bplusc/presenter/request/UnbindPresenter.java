package com.obletec.bplusc.presenter.request;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class UnbindPresenter extends XmlPresenter {
	private String url;

	public UnbindPresenter(final RequestCallback callback, final Class<?> cls) {
		super(132, callback, cls);
	}

	@Override
	public final String getReqName() {
		return "alipayAccountUnbind";
	}

	@Override
	public final Object getParamsBody() {
		return null;
	}

	@Override
	public final int getRequestType() {
		return 0;
	}

	/**
	 * The bundle's "url" entry is used as the whole request URL. A null bundle leaves the URL from
	 * an earlier call in place.
	 */
	@Override
	public final void setRequestParams(Bundle bundle) {
		if (bundle != null) {
			this.url = bundle.getString("url");
		}
	}

	@Override
	public final String getRequestURL() {
		return this.url;
	}

}
