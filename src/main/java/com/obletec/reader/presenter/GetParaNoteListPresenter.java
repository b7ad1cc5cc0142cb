/*
 * Builds the getParaNoteList request, which sends content id, chapter id, a paragraph end
 * position, a note id and a maximum count in the query string. setRequestParams fills the fields
 * from a Bundle, and getRequestURL appends each one that is set.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class GetParaNoteListPresenter extends XmlPresenter {

    /**章节id*/
    public String chapterId;
    /**段尾id*/
    public String endParaPos;
    /**段评标识*/
    public String noteId;
    /**要查询的最大个数*/
    public String count="10";
    /**内容id*/
    public String contentId;

    public GetParaNoteListPresenter(int type, RequestCallback caller, Class<?> clazz) {
        super(type, caller, clazz);
    }

    @Override
    public String getReqName() {
        return "getParaNoteList";
    }  

    @Override
    public void setRequestParams(Bundle bundle) {
        contentId = bundle.getString("contentId");
        chapterId = bundle.getString("chapterId");
        endParaPos = bundle.getString("endParaPos");
        noteId = bundle.getString("noteId");
        // count keeps its default "10" unless the bundle holds a non-empty string; the other
        // fields take the bundle value directly, null included.
        String countStr =bundle.getString("count");
        if (!TextUtils.isEmpty(countStr)) {
            count=bundle.getString("count");
        }
    }

    @Override
    public String getRequestURL() {
        // Example: contentId "c", chapterId "h", endParaPos and noteId null, count "10" give
        // "?contentId=c&chapterId=h&count=10". Only contentId opens with "?", and count is
        // appended in every case.
        StringBuffer sb = new StringBuffer();
        if (contentId != null) {
            sb.append("?contentId=" + contentId);
        }
        if (chapterId != null) {
            sb.append("&chapterId=" + chapterId);
        }
        if (endParaPos != null) {
            sb.append("&endParaPos=" + endParaPos);
        }
        if (noteId != null) {
            sb.append("&noteId=" + noteId);
        }
        sb.append("&count=" + count);

        return sb.toString();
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
