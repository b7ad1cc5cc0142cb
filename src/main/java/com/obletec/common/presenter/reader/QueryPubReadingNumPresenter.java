/*
 * Builds the body of a "queryPubReadingNum" request for one content item. contentId is always
 * written, while chapterId, offSet, contentType and isConvert are added only when non-empty.
 * equals and hashCode use only the content id, so two requests for the same content but different
 * chapters or offsets compare equal. getBundleParam returns just that id.
 */
package com.obletec.common.presenter.reader;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 通讯逻辑处理层
 *
 */
public class QueryPubReadingNumPresenter extends XmlPresenter {
	
	private String mContentID;

	private String mChapterId;

	private String mOffSet;

	private String mContentType;

	private String mIsConvert;
	
	
	public QueryPubReadingNumPresenter(int requestType, Class<?> clazz) {
		super(requestType, clazz);
	}

	public QueryPubReadingNumPresenter(int requestType, RequestCallback uiCallback, Class<?> clazz) {
		super(requestType, uiCallback, clazz);
	}
	
	public String getContentID() {
        return mContentID;
    }
	
	@Override
	public boolean equals(Object o) {
	    if(this == o) {
	        return true;
	    }
	    
	    if(o == null || getClass() != o.getClass()) {
	        return false;
	    }

	    QueryPubReadingNumPresenter receiver = (QueryPubReadingNumPresenter) o;
	    // Only the content id decides equality; the other four fields are ignored, consistent with
	    // hashCode.
	    if(mContentID != null ? !mContentID.equals(receiver.mContentID) : receiver.mContentID != null) {
	        return false;
	    }
	    return true;
	}

	@Override
	public int hashCode() {
	    return mContentID != null ? mContentID.hashCode() : 0;
	}
	
	@Override
	public String getReqName() {
		return "queryPubReadingNum";
	}


	@Override
	public void setRequestParams(Bundle params) {
		// The key here is "contentID" with capital letters, not the "contentId" read by the other
		// presenters; a caller using the other spelling leaves the field null.
		mContentID = params.getString("contentID");
		mChapterId = params.getString("chapterId");
		mOffSet = params.getString("offSet");
		mContentType = params.getString("contentType");
		mIsConvert = params.getString("isConvert");
	}

	@Override
	public Object getParamsBody() {
		StringBuilder reqBody = new StringBuilder(2000);
		reqBody.append("<Request>");
		reqBody.append("<QueryPubReadingNumRequest>");
		// Written even when the content id is null, in which case the text "null" is sent.
		reqBody.append("<contentId>").append(mContentID).append("</contentId>");
		
		if(!TextUtils.isEmpty(mChapterId)){
		    reqBody.append("<chapterId>").append(mChapterId).append("</chapterId>");
		}
		
		if(!TextUtils.isEmpty(mOffSet)){
		    reqBody.append("<offSet>").append(mOffSet).append("</offSet>");
		}
		
		if(!TextUtils.isEmpty(mContentType)){
		    reqBody.append("<contentType>").append(mContentType).append("</contentType>");
		}
		
		if(!TextUtils.isEmpty(mIsConvert)){
		    reqBody.append("<isConvert>").append(mIsConvert).append("</isConvert>");
		}
		
		reqBody.append("</QueryPubReadingNumRequest>");
		reqBody.append("</Request>");
		return reqBody.toString();
	}
	
    @Override
    public void addCustomHeaders() {
    }
	
	@Override
	public Bundle getBundleParam() {
		// Uses the same key that setRequestParams reads. Passing this Bundle back in restores the
		// content id but resets chapterId, offSet, contentType and isConvert to null.
		Bundle b = new Bundle();
		b.putString("contentID", mContentID);
		return b;
	}

}
