/*
 * Builds the getContentNotes request, a query string for one book's notes with optional paging.
 * setRequestParams reads the book ID, start, count and client type from a Bundle. getRequestURL
 * adds start and count only when they differ from -1, and always adds clientType. Two presenters
 * compare equal, and hash alike, when contentId, start and count match.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取笔记列表信息
 */
public class GetContentNotesPresenter extends XmlPresenter {
    /**
     * contentId
     */

    public String contentId;

    /**
     * 列表起始的序号
     */
    public int start = -1;
    /**
     * 列表请求数量
     */
    public int count = -1;

    /**
     * @param requestType 请求类型
     * @param presenterCBInterface 回调
     * @param responseClazz
     *            解析实体类
     */
    public GetContentNotesPresenter(int requestType, RequestCallback presenterCBInterface, Class<?> responseClazz) {
        super(requestType, presenterCBInterface, responseClazz);

    }

    @Override
    public String getReqName() {
        return "getContentNotes";
    }

    /**
     * Read from the Bundle with a default of 0 and always sent.
     */
    public int clientType = 0;

    @Override
    public void setRequestParams(Bundle params) {
        this.contentId = params.getString("contentId");
        // A missing start or count falls back to -1, so it is left out of the URL.
        this.start = params.getInt("start", -1);
        this.count = params.getInt("count", -1);
        this.clientType = params.getInt("clientType");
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
    public String getRequestURL() {
        StringBuffer request = new StringBuffer();
        if (contentId != null) {
            request.append("?contentId=" + contentId);
        }
        // -1 marks the value as unset, so a caller passing -1 explicitly also drops the parameter.
        if (start != -1) {
            request.append("&start=" + start);
        }
        if (count != -1) {
            request.append("&count=" + count);
        }
        // E.g. contentId "b1", start 0, count 20 and clientType 0 give
        // "?contentId=b1&start=0&count=20&clientType=0"; with no start or count set, the URL is
        // "?contentId=b1&clientType=0".
        request.append("&clientType=" + clientType);
        return request.toString();
    }

    /**
     * clientType is left out here and in equals, so presenters that differ only in clientType are
     * treated as equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + count;
        result = prime * result + start;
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
        GetContentNotesPresenter other = (GetContentNotesPresenter) obj;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        if (count != other.count)
            return false;
        if (start != other.start)
            return false;
        return true;
    }
}
