/*
 * Builds the request that reports how long a content item was read. setRequestParams reads
 * contentId and duration from a Bundle under the CONTENT_ID and DURATION keys. getParamsBody
 * writes them as like-named elements inside UploadReadingTimeReq, so the constants serve as both
 * bundle keys and XML tag names.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 提交阅读时间
 *
 */
public class UploadReadingTimePresenter extends XmlPresenter {
    public final static String CONTENT_ID = "contentId";
    public final static String DURATION = "duration";
    
    
    private String contentId;
    private String duration;
    

    public UploadReadingTimePresenter( int requestType, RequestCallback callback, Class<?> clazz) {
        super(requestType, callback, clazz);
    }
    
    public UploadReadingTimePresenter( int requestType, Class<?> clazz) {
        super(requestType, clazz);
    }


    @Override
    public int getRequestType() {
        return 1;
    }

    
    @Override
    public String getReqName() {
        return "uploadReadingTime";
    }

    @Override
    public Object getParamsBody() {

        // Example: contentId 42 and duration 30 give
        // <Request><UploadReadingTimeReq><contentId>42</contentId><duration>30</duration></UploadReadingTimeReq></Request>.
        StringBuilder sb = new StringBuilder(2000);
        sb.append("<Request>");
        sb.append("<UploadReadingTimeReq>");

        sb.append("<").append(CONTENT_ID).append(">").append(contentId)
                .append("</").append(CONTENT_ID).append(">");
        sb.append("<").append(DURATION).append(">").append(duration).append("</")
                .append(DURATION).append(">");
        sb.append("</UploadReadingTimeReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        this.contentId = bundle.getString(CONTENT_ID);
        // getString returns null when the value was stored under another type, such as an int, and
        // null is then written as the text null.
        this.duration = bundle.getString(DURATION);
    }
}
