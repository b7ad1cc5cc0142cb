/*
 * Builds the getParaNoteNum request, which sends a content id, chapter id and paging window
 * (start, count) in the query string. The fields are filled from a Bundle by setRequestParams and
 * read by getRequestURL.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class GetParaNoteNumPresenter extends XmlPresenter {

    /**内容id*/
    public  String contentId;
    /**章节id*/
    private String chapterId;
    /**分页开始*/
    private int start = -1;
    /**分页条目数*/ 
    private int count = -1;

    public GetParaNoteNumPresenter(int type, RequestCallback caller, Class<?> clazz) {
        super(type, caller, clazz);
    }

    @Override
    public String getReqName() {
        return "getParaNoteNum";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        contentId=bundle.getString("contentId");
        chapterId=bundle.getString("chapterId");
        // getInt returns 0 for missing keys, overwriting the -1 defaults, so absent start or count
        // are sent as 0.
        start=bundle.getInt("start");
        count=bundle.getInt("count");
    }

    @Override
    public String getRequestURL() {
        // Example: contentId "c", chapterId "h", start 0 and count 10 give
        // "?contentId=c&chapterId=h&start=0&count=10". Only contentId opens with "?"; -1 leaves
        // start or count out.
        StringBuffer sb = new StringBuffer();

        if (contentId != null) {
            sb.append("?contentId=" + contentId);
        }

        if (chapterId != null) {
            sb.append("&chapterId=" + chapterId);
        }

        if (start != -1) {
            sb.append("&start=" + start);
        }
        if (count !=-1) {
            sb.append("&count=" + count);
        }
        return sb.toString();
    }

	/**
	 * No body is sent; all parameters are in the query string.
	 */
	@Override
	public String getParamsBody() {
		return null;
	}
}
