/*
 * Builds the getContentBookmark request, whose parameters go in the query string. setRequestParams
 * reads the content id under the key "ContentId" and an int mark type. getRequestURL adds only the
 * parameters that are set. A reply with result code 0 is returned as a parsed XmlDocument;
 * anything else goes to the base class. Equality depends only on the content id.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取内容的书签请求
 * 
 */
public class GetContentBookmarkPresenter extends XmlPresenter {

    // 请求参数
    /**内容编号*/
    public String mContentId;

    /**书签类型*/
    public int markType;
    
    public GetContentBookmarkPresenter(int type, RequestCallback caller, Class<?> clazz) {
        super(type, caller, clazz);
    }

    @Override
    public String getReqName() {
        return "getContentBookmark";
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        mContentId = bundle.getString("ContentId");
        // getInt gives 0 for a missing key, and 0 is the value that leaves markType out of the
        // URL.
        markType = bundle.getInt("markType");  
    }
    
    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public String getRequestURL() {
        // Example: mContentId "c" and markType 2 give "&contentId=c&markType=2", then
        // "?contentId=c&markType=2". With neither set the result is "", because replaceFirst finds
        // no "&".
        StringBuilder url = new StringBuilder(30);

        if (mContentId != null) {
            url.append("&contentId=");
            url.append(mContentId);
        }
        
        if (markType != 0) {
            url.append("&markType=");
            url.append(markType);
        }
        
       return url.toString().replaceFirst("&", "?"); 
        
    }
    
    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // markType is not hashed or compared, so two presenters for the same content but different
        // mark types are equal.
        result = prime * result + ((mContentId == null) ? 0 : mContentId.hashCode());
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
        GetContentBookmarkPresenter other = (GetContentBookmarkPresenter) obj;
        if (mContentId == null) {
            if (other.mContentId != null)
                return false;
        } else if (!mContentId.equals(other.mContentId))
            return false;
        return true;
    }

    @Override
    protected Object parseSuccessResultByCustom(String resultCode, String body) {
        try {
            // On result code 0 the caller gets an XmlDocument, not a bean. A parse exception is
            // swallowed and falls through to the base class parse, as any other code does.
            if ("0".equals(resultCode)) {
                XmlParser parser = new XmlParser();
                return parser.parse(body);
            }
        } catch (Exception e) {

        }
        return super.parseSuccessResultByCustom(resultCode, body);
    }
}
