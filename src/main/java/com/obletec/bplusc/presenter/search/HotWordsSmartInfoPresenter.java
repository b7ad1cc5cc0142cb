/*
 * Requests hot-words info over XML with no body. setRequestParams stores an int type, and
 * getRequestURL turns it into a query suffix, so the parameters must be set before the URL is
 * read.
 */
package com.obletec.bplusc.presenter.search;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class HotWordsSmartInfoPresenter extends XmlPresenter{
	private int type;

	public HotWordsSmartInfoPresenter(RequestCallback requestCallback, Class<?> clsRes) {
        super(205, requestCallback, clsRes);
    }

	@Override
	public final String getReqName() {
		return "getHotWordsSmartInfo";
	}

	@Override
	public final Object getParamsBody() {
		return null;
	}
	
	@Override
	public final String getRequestURL() {
		StringBuffer sb=new StringBuffer();
		// Any value except -1 adds a suffix: type 3 gives "?type=3", and -1 gives an empty string.
		if(type!=-1)
		{
			sb.append("?type="+type);
		}
		return sb.toString();
	}

	@Override
	public final int getRequestType() {
		return 0;
	}
	
	@Override
	public final void setRequestParams(Bundle fields) {
		if(fields!=null)
		this.type=fields.getInt("type");
	}
}
