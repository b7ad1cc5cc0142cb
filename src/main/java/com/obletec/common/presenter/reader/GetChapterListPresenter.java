/*
 * Requests one page of a content's chapter list through the URL query instead of a body.
 * getRequestURL builds the query from contentId, start, count and a fixed versionCartoon value.
 * getParamsBody returns null, and getRequestType always reports 0 whatever the constructor
 * received. When a result class is set, the reply is mapped into that bean and converted by
 * ChapterListRsp_XMLDataParser. sendFullSynRequest applies the params and sends the request
 * synchronously through RequestManager.
 */
package com.obletec.common.presenter.reader;

import android.os.Bundle;

import com.obletec.common.presenter.xmlparser.ChapterListRsp_XMLDataParser;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.net.RequestCallback;

import java.util.Map;

public class GetChapterListPresenter extends XmlPresenter {

	public String contentId;
	public int count, start;
	/**
	 * Appended to every query unchanged.
	 */
	private static String versionCartoon = "4";

	public GetChapterListPresenter(int requestType, RequestCallback uiCallback, Class<?> clazz) {
		super(requestType, uiCallback, clazz);
	}

	@Override
	public String getReqName() {
		return "getChapterList";
	}

	@Override
	public void setRequestParams(Bundle params) {
		this.contentId = params.getString("contentId");
		// getInt gives 0 for a missing key, so an absent start or count is sent as 0. Only an
		// explicit -1 drops it from the query.
		this.count = params.getInt("count");
		this.start = params.getInt("start");
	}

	@Override
	public int getRequestType() {
		// Overrides the type passed to the constructor. sendFullSynRequest also hands this 0 to
		// RequestManager.
		return 0;
	}
	
	@Override
	public String getRequestURL() {
		// Produces only the query part. For example, contentId "c1", start 0 and count 20 give
		// "?contentId=c1&start=0&count=20&versionCartoon=4". With a null contentId the "?" is
		// never added, and the result begins with "&start=".
		StringBuffer urlStr = new StringBuffer();
		if (contentId != null) {
			urlStr.append("?contentId=" + contentId);
		}
		if (start != -1) {
			urlStr.append("&start=" + start);
		}
		if (count != -1) {
			urlStr.append("&count=" + count);
		}
		urlStr.append("&versionCartoon="+versionCartoon);
		return urlStr.toString();
	}
	
	@Override
	public Object getParamsBody() {
		return null;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + count;
		result = prime * result + start;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GetChapterListPresenter other = (GetChapterListPresenter) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (count != other.count)
			return false;
		if (start != other.start)
			return false;
		return true;
	}

	@Override
	public Object parseSuccessResult(Map<String, String> headers, String respBody) {
		if (getCls() != null) {
			// parseResultToBean maps the raw body into the configured class, and the parser
			// singleton converts that bean into the chapter list result. Without a class, the base
			// parsing is used.
			return ChapterListRsp_XMLDataParser.getInstance().getChapterListRsp(parseResultToBean(respBody, getCls()));
		} else {
			return super.parseSuccessResult(headers, respBody);
		}
	}
	
	/**
	 * Sets the parameters and sends the request synchronously.
	 * @param params request parameters
	 */
	public boolean sendFullSynRequest(Bundle params) {
		setRequestParams(params);
		// Returns the boolean reported by RequestManager's synchronous send.
		return RequestManager.getInstance().sendSyncRequestWithHandling(getRequestType(), this);
	}
}
