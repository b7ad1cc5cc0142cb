/*
 * Requests a page of user bookmarks, putting start, count and mark type in the query string.
 * equals and hashCode use only start, count and mark type, so requests for the same page under
 * different accounts compare equal.
 */
package com.obletec.common.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Fetches user bookmarks through URL parameters with no body. The account, if given, becomes the
 * x-obletec-msisdn header.
 */
public class GetUserBookmarkPresenter extends XmlPresenter {

    public GetUserBookmarkPresenter(int method, Class<?> clazz) {
        super(method, clazz);
    }

    public GetUserBookmarkPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
    }

    private String mAccount;
    private int mStart;
    private int mCount;
    private int mMarkType;

    @Override
    public void setRequestParams(Bundle extras) {
        mAccount = extras.getString("account");
        mStart = extras.getInt("start");
        mCount = extras.getInt("count");
        mMarkType = extras.getInt("markType");
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public void addCustomHeaders() {
        if (mAccount != null) {
            mHeaders.put("x-obletec-msisdn", mAccount);
        }
    }

    @Override
    public String getReqName() {
        return "getUserBookmark";
    }

    @Override
    public String getRequestURL() {
        // Each value is added only when nonzero, so 0 and a missing key look the same; start 20,
        // count 10 and markType 0 give ?start=20&count=10, and all zeros give an empty string.
        String params = "";
        if (mStart != 0) {
            params += "&start=" + mStart;
        }
        if (mCount != 0) {
            params += "&count=" + mCount;
        }
        if (mMarkType != 0) {
            params += "&markType=" + mMarkType;
        }
        return params.replaceFirst("&", "?");
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mStart;
        result = prime * result + mCount;
        result = prime * result + mMarkType;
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
        GetUserBookmarkPresenter other = (GetUserBookmarkPresenter) obj;
        if (mStart != other.mStart)
            return false;
        if (mCount != other.mCount)
            return false;
        if (mMarkType != other.mMarkType)
            return false;
        return true;
    }

}
