/*
 * Builds the abetOrCancelNote request as a query string: setRequestParams copies four strings from
 * a Bundle, and getRequestURL appends the non-null ones. The body is null and getRequestType
 * returns 0, and the fields start null until the Bundle is applied.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class AbetOrCancelNotePresenter extends XmlPresenter {
    
    public String contentId;
    
    public String noteId;
    
    public String noteMsisdn;
    
    public String optType;
    
    public AbetOrCancelNotePresenter(int requestType, RequestCallback presenterCallBack, Class<?> responseClazz) {
        super(requestType, presenterCallBack, responseClazz);
    }
    
    
    @Override
    public String getReqName() {
        return "abetOrCancelNote";
    }
    
    @Override
    public void setRequestParams(Bundle params) {
        // Bundle.getString returns null for a missing key, so that parameter is dropped from the
        // URL.
        contentId = params.getString("contentId");
        noteId = params.getString("noteId");
        noteMsisdn = params.getString("noteMsisdn");
        optType = params.getString("optType");
    }
    
    /**
     * 将请求参数拼接成URL查询串
     */
    @Override
    public String getRequestURL() {
        // Only contentId opens with '?' and the rest are joined with '&'; e.g. contentId "c1",
        // noteId "n2" and optType "1" give "?contentId=c1&noteId=n2&optType=1".
        StringBuffer request = new StringBuffer();
        if(contentId != null){
            request.append("?contentId=" + contentId);
        }
        if(noteId != null){
            request.append("&noteId=" + noteId);
        }
        if(noteMsisdn != null){
            request.append("&noteMsisdn=" + noteMsisdn);
        }
        if(optType != null){
            request.append("&optType=" + optType);
        }
        return request.toString();
    }


    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

}
