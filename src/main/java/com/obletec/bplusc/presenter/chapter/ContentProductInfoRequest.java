/*
 * Fetches product information for a content item and an optional chapter. setRequestParams reads
 * the two ids and a HashMap of extra headers, and addCustomHeaders then copies those headers into
 * mHeaders. When getCls() is non-null, parseSuccessResult maps the reply to that class and hands
 * the bean to ContentProductInfo_XMLDataParser; otherwise it uses the parent's parsing. equals and
 * hashCode use only the two ids.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：   获取产品信息Request
 */
public final class ContentProductInfoRequest extends XmlPresenter {
    public String contentId;
    public String chapterId;
    /**
     * Extra request headers read from the Bundle key "hesders"; when null, no headers are added.
     */
    public HashMap<String, String> headers;

    public ContentProductInfoRequest(RequestCallback listener, Class<?> cls) {
        super(12, listener, cls);
    }

    @Override
    public String getReqName() {
        return "getContentProductInfo";
    }

    @Override
    public void setRequestParams(Bundle params) {
        contentId = params.getString("contentId");
        chapterId = params.getString("chapterId");
        // The cast checks only that the entry is a HashMap; the key and value types are not
        // checked.
        headers = (HashMap<String, String>) params.getSerializable("hesders");
    }

    @Override
    public void addCustomHeaders() {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public String getRequestURL() {
        String url = "";
        if (contentId != null) {
            url += "&contentId=" + contentId;
        }
        if (chapterId != null) {
            url += "&chapterId=" + chapterId;
        }
        url += "&isSupportRTF=1";
        url = url.replaceFirst("&", "?");
        // With contentId b1 and chapterId c2 the result is
        // ?contentId=b1&chapterId=c2&isSupportRTF=1. With neither set, it is ?isSupportRTF=1.
        return url;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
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
        // The headers map is not compared, so requests for the same ids but with different headers
        // count as equal.
        ContentProductInfoRequest other = (ContentProductInfoRequest) obj;
        if (chapterId == null) {
            if (other.chapterId != null)
                return false;
        }
        else if (!chapterId.equals(other.chapterId))
            return false;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        return true;
    }
    
    @Override
    public Object parseSuccessResult(Map<String, String> headers, String result) {
        Object obj = null;
        if (getCls() != null) {
            obj = ContentProductInfo_XMLDataParser.getContentProductInfo(parseResultToBean(result, getCls()));
        } else {
            obj = super.parseSuccessResult(headers, result);
        }
        return obj;
    }

}
