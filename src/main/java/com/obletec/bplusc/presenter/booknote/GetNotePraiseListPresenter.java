/*
 * Builds the query string for the getNotePraiseList request from values passed in a Bundle.
 * setRequestParams copies five string values into fields, and getRequestURL later joins the
 * non-null ones into one string, so the Bundle must be applied before the URL is read. No body
 * object is supplied, and getRequestType returns 0 whatever the constructor received.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 请求后台提供的获得最近赞列表数据
 */
public class GetNotePraiseListPresenter extends XmlPresenter
{

    public GetNotePraiseListPresenter(int requestType, RequestCallback callback, Class<?> responseClass)
    {
        super(requestType, callback, responseClass);
    }

    private String msisdn = null;

    private String noteId = null;

    private String start = null;

    private String count = null;

    private String orderType = null;

    @Override
    public String getReqName()
    {
        return "getNotePraiseList";
    }

    @Override
    public void setRequestParams(Bundle request)
    {
        // Bundle.getString gives null for a missing key, which drops that parameter from the URL.
        this.msisdn = request.getString("msisdn");
        this.noteId = request.getString("noteId");
        this.start = request.getString("start");
        this.count = request.getString("count");
        this.orderType = request.getString("orderType");
    }

    @Override
    public Object getParamsBody()
    {
        return null;
    }

    @Override
    public int getRequestType()
    {
        return 0;
    }

    @Override
    public String getRequestURL()
    {
        // Parameters go in the fixed order msisdn, noteId, start, count, orderType, with values
        // exactly as read. For example, msisdn=1, noteId=7, start=0 and count=20 give
        // "?msisdn=1&noteId=7&start=0&count=20".
        StringBuffer requestUrl = new StringBuffer();

        if (msisdn != null)
        {
            requestUrl.append("?msisdn=" + msisdn);
        }

        if (noteId != null)
        {
            requestUrl.append("&noteId=" + noteId);
        }

        if (start != null)
        {
            requestUrl.append("&start=" + start);
        }
        
        if (count != null)
        {
            requestUrl.append("&count=" + count);
        }
        
        if(orderType != null)
        {
            requestUrl.append("&orderType=" + orderType);
        }

        return requestUrl.toString();
    }

}
