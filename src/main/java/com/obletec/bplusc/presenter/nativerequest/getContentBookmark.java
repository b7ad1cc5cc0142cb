/*
 * Fetches the bookmark list of one book. setRequestParams stores the content id and bookmark type,
 * and getRequestURL turns them into a query string. No XML body is sent, and the request runs in
 * SYNC mode. Equality and hashing use the content id only.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * 文件名称：getContentBookmark.java <br>
 * 功能描述：获取单本图书的书签列表接口<br>
 */
public class getContentBookmark extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	/**
	 * 内容ID
	 */
	public String mContentId;
	/**
	 *  书签类型，为0时不传
	 */
	public int markType;
	
	public void setRequestParams(Bundle params)
	{
		mContentId = params.getString("ContentId");
		// getInt gives 0 when markType is missing, and 0 is the value getRequestURL treats as not
		// set.
		markType = params.getInt("markType");
	}
	
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
	}

	public String getXMLParam()
	{
		return null;
	}

	public String getRequestURL()
	{
		// Each present parameter is prefixed with '&', and the first '&' becomes '?'. contentId A
		// with markType 2 gives ?contentId=A&markType=2; with neither set, the result is an empty
		// string.
		StringBuilder s = new StringBuilder(30);
		if(mContentId != null) {
			s.append("&contentId=");
			s.append(mContentId);
		}
		
		if(markType != 0) {
			s.append("&markType=");
			s.append(markType);
		}
		
		String url = s.toString();
		return url.replaceFirst("&", "?");
	}

	public int getRequestType()
	{
		return RequestMode.SYNC;
	}
	
	@Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mContentId == null) ? 0 : mContentId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getContentBookmark other = (getContentBookmark) obj;
        if (mContentId == null)
        {
            if (other.mContentId != null)
                return false;
        }
        else if (!mContentId.equals(other.mContentId))
            return false;
        return true;
    }

}
