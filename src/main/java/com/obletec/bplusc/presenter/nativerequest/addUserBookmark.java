/*
 * Builds an asynchronous XML request that adds one bookmark. setRequestParams copies the content,
 * chapter, position and mark type from a Bundle, getXMLParam wraps them in a
 * Request/AddUserBookmarkReq document, and addCustomHeaders forwards any extra headers.
 * getRequestURL and getPostEntity return null, and the message type is GENERALIZATION_HTTP.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes;

import java.util.HashMap;
import java.util.Map;

public class addUserBookmark extends NativeRequest {
	private static final long serialVersionUID = 1L;

	public String contentID;
	public String chapterID;
	public int position;
	public int markType;
	
	public HashMap<String, String> mHeaders;



	@Override
	public void setRequestParams(Bundle params) {
		contentID = params.getString("contentID");
		chapterID = params.getString("chapterID");
		// Bundle.getInt returns 0 for a missing key, so an absent position or markType becomes 0.
		position = params.getInt("position");
		markType = params.getInt("markType");
		// Extra headers are read from the Bundle key "hesders", so callers must use that exact
		// key; a missing key leaves mHeaders null, which addCustomHeaders tolerates.
		mHeaders = (HashMap<String, String>) params.getSerializable("hesders");

	}


	@Override
	protected void addCustomHeaders(Map<String, String> headers) {
		if(mHeaders != null){
			headers.putAll(mHeaders);
		}
		
	}

	@Override
	public DownloadTypes.DownloadAction getRequestMsgType() {
		return DownloadTypes.DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getXMLParam() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<Request>");
		sb.append("<AddUserBookmarkReq>");
		sb.append("<Bookmark>");
		sb.append("<contentID>");
		// The IDs are appended without escaping, and StringBuilder writes a null ID as the text
		// null.
		sb.append(contentID);
		sb.append("</contentID>");
		sb.append("<chapterID>");
		sb.append(chapterID);
		sb.append("</chapterID>");
		sb.append("<position>");
		sb.append(position);
		sb.append("</position>");
		sb.append("</Bookmark>");
		// markType is optional: the default 0 omits the element, while markType 2 adds
		// <markType>2</markType> after </Bookmark>.
		if(markType != 0){
			sb.append("<markType>");
			sb.append(markType);
			sb.append("</markType>");
		}
		
		sb.append("</AddUserBookmarkReq>");
		sb.append("</Request>");
		return  sb.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getPostEntity() {
		return null;
	} 

	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.ASYNC;
	}
	
	/**
	 * Hash and equality use only contentID, chapterID and position; markType and the headers are
	 * ignored, so two requests for the same spot compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((chapterID == null) ? 0 : chapterID.hashCode());
		result = prime * result
				+ ((contentID == null) ? 0 : contentID.hashCode());
		result = prime * result + position;
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		addUserBookmark other = (addUserBookmark) obj;
		if (chapterID == null) {
			if (other.chapterID != null) {
				return false;
			}
		} else if (!chapterID.equals(other.chapterID)) {
			return false;
		}
		if (contentID == null) {
			if (other.contentID != null) {
				return false;
			}
		} else if (!contentID.equals(other.contentID)) {
			return false;
		}
		if (position != other.position) {
			return false;
		}
		return true;
	}
	
}
