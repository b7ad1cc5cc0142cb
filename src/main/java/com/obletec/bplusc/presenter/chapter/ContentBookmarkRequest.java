/*
 * Asks for a content's bookmarks. setRequestParams reads the content id under the key "ContentId"
 * together with an int markType, and getRequestURL builds the query from them. A code "0" reply is
 * parsed with XmlParser.parseText. equals and hashCode look only at contentId, so requests that
 * differ only in markType count as equal.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.utils.net.RequestCallback;

/**
 * 功能描述：   getContentBookmark接口
 */
public final class ContentBookmarkRequest extends XmlPresenter {
	
	public String contentId;
	public int markType;
	
	public ContentBookmarkRequest(RequestCallback listener, Class<?> cls) {
		super(68, listener, cls );
	}

	@Override
	public String getReqName() {
		return "getContentBookmark";
	}

	@Override
	public void setRequestParams(Bundle params) {
		contentId = params.getString("ContentId");
		markType = params.getInt("markType");
	}
	
	@Override
	public String getRequestURL() {
        StringBuilder builder = new StringBuilder(30);
        if (contentId != null) {
            builder.append("&contentId=");
            builder.append(contentId);
        }
        // A markType of 0, which getInt also returns for an absent key, is left out of the query.
        if (markType != 0) {
            builder.append("&markType=");
            builder.append(markType);
        }
        // With neither value set, the result is an empty string.
        return builder.toString().replaceFirst("&", "?");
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
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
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
		ContentBookmarkRequest other = (ContentBookmarkRequest) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		}
		else if (!contentId.equals(other.contentId))
			return false;
		return true;
	}
	
	@Override
	protected Object parseSuccessResultByCustom(String code, String result) {
		try {
			// Any exception from parsing is swallowed, and the method falls back to the parent's
			// parsing, which also handles every other code.
			if ("0".equals(code)) {
				XmlParser parser = new XmlParser();
				return parser.parseText(result);
			}
        } catch (Exception e) {}
		return super.parseSuccessResultByCustom(code, result);
	}

	
}
