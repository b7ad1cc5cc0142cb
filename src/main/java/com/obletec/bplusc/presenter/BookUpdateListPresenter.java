/*
 * Builds a request named getBookUpdateListNew whose parameters go only in the URL query string.
 * setRequestParams copies start, count and contentType from a Bundle into the public fields.
 * getRequestURL then turns those fields into the query. getParamsBody returns null, so this class
 * supplies no body.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取更新列表集合
 * 
 */
public final class BookUpdateListPresenter extends XmlPresenter
{
    /**
     * 获取项起始位置
     */
    public int start;
    /**
     * 获取项数量
     */
    public int count;
    /**
     * 类型
     */
    public String contentType;
    
    public BookUpdateListPresenter(RequestCallback callback, Class<?> parserCls)
    {
        super(200, callback, parserCls);
    }

    @Override
    public final String getReqName()
    {
        return "getBookUpdateListNew";
    }

    /**
     * 获取交互参数信息
     */
    @Override
    public final Object getParamsBody()
    {
    	return null;
    }

    @Override
    public final void setRequestParams(Bundle params)
    {
        // Bundle.getInt returns 0 for a missing key, so an absent start or count becomes 0, not
        // the -1 that getRequestURL treats as unset; a missing contentType is null and is left
        // out.
        this.start = params.getInt("start");
        this.count = params.getInt("count");
        this.contentType = params.getString("contentType");
    }

    @Override
    public final String getRequestURL()
    {
        // Builds only the query string. For example, start=0 and count=10 give
        // "?start=0&count=10". The "?" is written before the first parameter present.
        StringBuffer strBuf = new StringBuffer("");
        if(start != -1)
        {
            strBuf.append("?start=" + start);
        }
        if(count != -1)
        {
            strBuf.append((strBuf.length() == 0 ? "?" : "&") + "count=" + count);
        }
        if(contentType != null)
        {
        	// contentType is appended as given. For example, start=0, count=-1 and contentType=1
        	// give "?start=0&contentType=1".
        	strBuf.append((strBuf.length() == 0 ? "?" : "&") + "contentType=" + contentType);
        }
        return strBuf.toString();
    }

    /**
     * 请求方式
     */
    @Override
    public final int getRequestType()
    {
        return 0;
    }

}
