/*
 * Sends a deleteBookmark request for one bookmark ID carried in the URL query rather than in a
 * body, with getRequestType returning 0. Like AddUserBookmarkPresenter, it can hold a BookMark
 * given through setBookMark. When calling back to the UI it wraps the server result with that
 * BookMark in a BookMarkRequestRsp, and it drops the BookMark on destroy. equals and hashCode
 * depend only on the bookmark ID.
 */
package com.obletec.common.presenter;

import android.os.Bundle;

import com.obletec.common.bookmark.BookMark;
import com.obletec.common.model.bookmark.BookMarkRequestRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class DeleteBookmarkPresenter extends XmlPresenter {

    public DeleteBookmarkPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
    }

    public DeleteBookmarkPresenter(int method, Class<?> clazz) {
        super(method, clazz);
    }

    public String mBookmarkId;

    @Override
    public void setRequestParams(Bundle extras) {
        mBookmarkId = extras.getString("bookmarkId");
    }

    @Override
    public Object getParamsBody() {
        // No body is sent; the bookmark ID travels in the query string built by getRequestURL.
        return null;
    }

    public String getXMLParam() {
        return null;
    }
    @Override
    public String getRequestURL() {
        StringBuilder sb = new StringBuilder(30); 
        if (mBookmarkId != null) {
            sb.append("&bookmarkId=");
            sb.append(mBookmarkId);
        } else {
            // A missing ID still produces the parameter, with the literal text null as its value.
            sb.append("&bookmarkId=null");
        }
        // The leading & is turned into ?, so an ID of 42 gives ?bookmarkId=42.
        return sb.toString().replaceFirst("&", "?");
    }
    
    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public String getReqName() {
        return "deleteBookmark";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (mBookmarkId == null ? 0 : mBookmarkId.hashCode());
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
        DeleteBookmarkPresenter other = (DeleteBookmarkPresenter) obj;
        if (mBookmarkId == null) {
            if (other.mBookmarkId != null)
                return false;
        } else if (!mBookmarkId.equals(other.mBookmarkId))
            return false;
        return true;
    }
    
    private BookMark mBookMark;
    public void setBookMark(BookMark bookmark){
        this.mBookMark = bookmark;
    }
    @Override
    protected Object parseSuccessResultByCustom(String result,
            String resultDesc) {
        // Delegates unchanged to the base class.
        return super.parseSuccessResultByCustom(result, resultDesc);
    }
    @Override
    protected void callBackToUI(String result, Object resultObject,
            boolean fromDB) {
        if (mBookMark != null) {
            super.callBackToUI(result, new BookMarkRequestRsp(mBookMark,
                    resultObject), fromDB);
        } else {
            super.callBackToUI(result, resultObject, fromDB);
        }
    }
    @Override
    public void destroy() {
        super.destroy();
        mBookMark = null;
    }
}
