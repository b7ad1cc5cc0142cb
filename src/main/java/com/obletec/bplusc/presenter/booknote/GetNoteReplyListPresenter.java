/*
 * Builds the query string for the getNoteReplyList request the same way as the praise-list
 * request. setRequestParams copies msisdn, noteId, start, count and orderType from a Bundle, and
 * getRequestURL joins the non-null ones in a fixed order, so the Bundle has to be applied first.
 * No body is supplied, and the request type is fixed at 0.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class GetNoteReplyListPresenter extends XmlPresenter
{

    public GetNoteReplyListPresenter(int requestType, RequestCallback callback, Class<?> responseClass)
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
        return "getNoteReplyList";
    }

    @Override
    public void setRequestParams(Bundle request)
    {
        // Every call overwrites all five fields, so a key missing from a later Bundle clears the
        // value that an earlier Bundle set.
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

    /**
     * Parameter order is fixed. For example, msisdn=1, noteId=7 and count=10 give
     * "?msisdn=1&noteId=7&count=10".
     */
    @Override
    public String getRequestURL()
    {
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
