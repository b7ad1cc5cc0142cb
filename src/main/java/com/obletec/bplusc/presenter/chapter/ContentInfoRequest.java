/*
 * Requests basic information about a content item. setRequestParams copies the catalog, content,
 * page and block ids and a DownloadItem from a Bundle. getRequestURL turns the non-null ids into a
 * query ending in isSupportRTF=1. getBundleParam puts the DownloadItem and the offline flag into
 * the bundle params before returning the parent's bundle, and equals and hashCode use only the
 * four ids.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;

/**功能描述：内容基本信息查询请求
 */
public class ContentInfoRequest extends XmlPresenter {
    public String contentId;
    public String catalogId;
    public String pageId;
    public String blockId;
    
    /**
     * Not read from the Bundle. Callers set it on the instance, and getBundleParam copies it on
     * every call.
     */
    public boolean callBackHandlerOffline = false;
    private DownloadItem downloadData;

    public ContentInfoRequest(RequestCallback listener, Class<?> cls) {
        super(76, listener, cls);
        
    }

    @Override
    public String getReqName() {
        return "getContentInfo";
    }

    @Override
    public void setRequestParams(Bundle params) {
        catalogId = params.getString("catalogId");
        contentId = params.getString("contentId");
        pageId = params.getString("pageId");
        blockId = params.getString("blockId");
        // Held only so getBundleParam can hand it on; no query value comes from it.
        downloadData = (DownloadItem) params.getSerializable("downloadData");
    }

    @Override
    public String getRequestURL() {
        String url = "";
        if (catalogId != null) {
            url += "&catalogId=" + catalogId;
        }
        if (contentId != null) {
            url += "&contentId=" + contentId;
        }
        if (pageId != null) {
            url += "&pageId=" + pageId;
        }
        if (blockId != null) {
            url += "&blockId=" + blockId;
        }
        url += "&isSupportRTF=1";
        // isSupportRTF=1 guarantees an ampersand, so the leading one always becomes the question
        // mark. For example, contentId b1 and pageId p1 give
        // ?contentId=b1&pageId=p1&isSupportRTF=1.
        url = url.replaceFirst("&", "?");
        return url;
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Each id matches when both are null or both are equal strings. downloadData and
        // callBackHandlerOffline play no part.
        ContentInfoRequest other = (ContentInfoRequest) obj;
        if (blockId == null) {
            if (other.blockId != null)
                return false;
        }
        else if (!blockId.equals(other.blockId))
            return false;
        if (catalogId == null) {
            if (other.catalogId != null)
                return false;
        }
        else if (!catalogId.equals(other.catalogId))
            return false;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        if (pageId == null) {
            if (other.pageId != null)
                return false;
        }
        else if (!pageId.equals(other.pageId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same four ids as equals, so equal requests get the same hash. A null id adds 0.
        result = prime * result + ((blockId == null) ? 0 : blockId.hashCode());
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((pageId == null) ? 0 : pageId.hashCode());
        return result;
    }
    
    @Override
    public Bundle getBundleParam() {
    	// The bundle is created on first use so the puts below always have a target.
    	if(mBundleParam == null){
    		mBundleParam = new Bundle();
    	}
    	mBundleParam.putSerializable("downloadData", downloadData);
    	mBundleParam.putSerializable("callBackHandlerOffline", callBackHandlerOffline);
    	return super.getBundleParam();
    }
}
