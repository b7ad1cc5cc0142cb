/*
 * Builds the getContentNotes request for one content id, with optional paging (start, count) and a
 * client type, all sent in the query string. setRequestParams fills the fields from a Bundle.
 * equals and hashCode compare content id, start and count but not clientType.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class GetContentNotesPresenter extends XmlPresenter {

    // 请求参数
    /** 内容编号 */
    public String contentId;

    /** 分页 开始条目位置 */
    public int start = -1;

    /** 分页 条目数 */
    public int count = -1;

    public int clientType = 0;

    @Override
    public String getReqName() {
        return "getContentNotes";
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        contentId = bundle.getString("contentId");
        // getInt gives 0 for a missing key, replacing the -1 defaults, so absent start or count
        // are sent as 0 rather than omitted.
        start = bundle.getInt("start");
        count = bundle.getInt("count");
        clientType = bundle.getInt("clientType");

    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public String getRequestURL() {
        // Example: contentId "c", start -1, count 20 and clientType 0 give
        // "?contentId=c&count=20&clientType=0". Only contentId opens with "?", so without it the
        // string starts with "&".
        StringBuffer sb = new StringBuffer();
        if (contentId != null) {
            sb.append("?contentId=" + contentId);
        }
        if (start != -1) {
            sb.append("&start=" + start);
        }
        if (count != -1) {
            sb.append("&count=" + count);
        }
        // clientType is always appended, 0 included.
        sb.append("&clientType=" + clientType);

        return sb.toString();
    }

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

    @Override
    public int getRequestType() {
        return 0;
    }

    public GetContentNotesPresenter(int type, RequestCallback caller, Class<?> clazz) {
        super(type, caller, clazz);
    }    
}
