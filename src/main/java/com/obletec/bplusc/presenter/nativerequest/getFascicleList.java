/*
 * Fetches one page of a book's chapter list. setRequestParams reads the content id, start, count
 * and a header map under hesders. getRequestURL builds the paging query, and addCustomHeaders
 * merges the headers into the outgoing map. No XML body or post entity is sent, and the request is
 * SYNC. equals and hashCode both cover contentId, start and count, so different pages of the same
 * book are distinct requests.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名称：getFascicleList.java <br>
 * 功能描述：获取图书章节列表 <br>
 */
public class getFascicleList extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 图书ID
	 */
	public String contentId;
	
	public int  start;
	
	public int  count;
	
	public HashMap<String, String> mHeaders;
	
	public void setRequestParams(Bundle params)
	{
		contentId = params.getString("contentId");
		// Missing start or count keys read as 0, not -1, so they are still sent. Only an explicit
		// -1 drops them from the URL.
		start     = params.getInt("start");
		count     = params.getInt("count");
		
		//从主线程传进来的参数
        mHeaders = (HashMap<String, String>)params.getSerializable("hesders");
	}
	
	@Override
    protected void addCustomHeaders(Map<String, String> headers)
    {
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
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
		// For example, contentId B, start 0 and count 20 give
		// ?contentId=B&start=0&count=20&isSupportRTF=1. The RTF flag is always present and always
		// last, so a '?' is always produced.
		String s = new String("");
		if(contentId != null)
		{
			s = s + "&contentId=" + contentId;
		}
		
		if(start != -1)
		{
			s = s + "&start=" + start;
		}
		
		if(count !=-1)
		{
			s = s + "&count=" + count;
		}
		
		//是否支持带格式的文本 0-否 1-是
        s = s + "&isSupportRTF=1";
		
		return s.replaceFirst("&", "?");
	}
	
	public String getPostEntity()
	{
		return null;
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
                + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + start;
        result = prime * result + count;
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
        getFascicleList other = (getFascicleList) obj;
        if (contentId == null)
        {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        if (start != other.start)
            return false;
        if (count != other.count)
            return false;
        return true;
    }


}
