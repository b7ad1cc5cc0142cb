/*
 * Requests a user's bookmarks. setRequestParams stores an account and three paging and filter
 * integers, getRequestURL turns the nonzero integers into a query string, and addCustomHeaders
 * sends the account as a header rather than in the query. Equality and hashing use only the three
 * integers, so two requests for different accounts with the same paging compare equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.Map;

public class getUserBookmark extends NativeRequest {
    private static final long serialVersionUID = 1L;
    private String mAccount;
    private int mStart;
    private int mCount;
    private int mMarkType;
    
    @Override
    public void setRequestParams(Bundle params) {
    	// Requires a non-null Bundle; a missing int key reads as 0, which later drops that
    	// parameter from the query.
    	mAccount = params.getString("account");
        mStart = params.getInt("start");
        mCount = params.getInt("count");
        mMarkType = params.getInt("markType");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
    	String requestURL = "";
    	
    	// Zero means absent. For example, start=0, count=20, markType=3 builds
    	// "&count=20&markType=3", and the replaceFirst below turns it into "?count=20&markType=3";
    	// if all three are zero, the result is an empty string.
    	if(mStart != 0) {
    		requestURL += "&start=" + mStart;
    	}
    	if(mCount != 0) {
    		requestURL += "&count=" + mCount;
    	}
    	if(mMarkType != 0) {
    		requestURL += "&markType=" + mMarkType;
    	}
        
        return requestURL.replaceFirst("&", "?");
    }
    
    @Override
    protected void addCustomHeaders(Map<String, String> headers) {
        if (mAccount != null) {
            // No header is added when the Bundle had no account.
            headers.put("x-obletec-msisdn", mAccount);
        }
    }

    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.SYNC;
    }
    
    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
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
        getUserBookmark other = (getUserBookmark) obj;
        if (mStart != other.mStart)
            return false;
        if (mCount != other.mCount) {
            return false;
        }
        if (mMarkType != other.mMarkType) {
            return false;
        }

        return true;
    }
        
}
