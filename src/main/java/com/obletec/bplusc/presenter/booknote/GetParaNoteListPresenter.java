/*
 * Builds the query string for the getParaNoteList request from four identifier strings and a
 * count. setRequestParams fills the public fields from a Bundle, though callers can also set them
 * directly, and getRequestURL then joins them. Count is the only parameter that is always sent.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 
 * 请求段落评论数据
 *
 */
public class GetParaNoteListPresenter extends XmlPresenter
{
    public GetParaNoteListPresenter(int requestType, RequestCallback callback, Class<?> responseClass)
    {
        super(requestType, callback, responseClass);
    }
    
    public String contentId;
    
    public String chapterId;
    
    public String endParaPos;
    
    public String noteId;
    
    /**
     * This default applies until a non-empty count arrives. Unlike the other fields, count is not
     * cleared, so a later Bundle without count keeps the previous value.
     */
    public String count = "10";
    
    @Override
    public String getReqName()
    {
        return "getParaNoteList";
    }

    @Override
    public void setRequestParams(Bundle request)
    {
        contentId = request.getString("contentId");
        chapterId = request.getString("chapterId");
        endParaPos = request.getString("endParaPos");
        noteId = request.getString("noteId");
        
        // TextUtils.isEmpty is true for both null and "", so either one leaves count unchanged.
        if(!TextUtils.isEmpty(request.getString("count")))
        {
            count = request.getString("count");
        }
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
        // For example, contentId=5, chapterId=3, endParaPos=12, no noteId and the default count
        // give "?contentId=5&chapterId=3&endParaPos=12&count=10".
        StringBuffer requestUrl = new StringBuffer();
        
        if(contentId != null)
        {
            requestUrl.append("?contentId=" + contentId);
        }
        
        if(chapterId != null)
        {
            requestUrl.append("&chapterId=" + chapterId);
        }
        
        if(endParaPos != null)
        {
            requestUrl.append("&endParaPos=" + endParaPos);
        }
        
        if(noteId != null)
        {
            requestUrl.append("&noteId=" + noteId);
        }
        
        requestUrl.append("&count=" + count);
        
        return requestUrl.toString();
    }

}
