/*
 * Builds the getChapterShowAD request, which sends a content id, chapter id and catalog id as an
 * XML body. The ids are read from a Bundle under the keys "CATALOG_ID_FLAG", "contentID" and
 * "chapterID". getBundleParam writes content and chapter ids back under the same keys, and equals
 * and hashCode compare all three ids.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取章节中广告信息请求
 */
public class GetChapterShowADPresenter extends XmlPresenter {

    private String catalogId = null;

    private String contentId = null;

    private String chapterId = null;

    public GetChapterShowADPresenter(int type, RequestCallback caller, Class<?> clz,
            ChapterInfo2Rsp chapterInfo) {
        super(type, caller, clz);
        // The chapter info given at construction is kept in mChapterInfo alongside the request
        // ids.
        mChapterInfo = chapterInfo;
    }

    @Override
    public String getReqName() {
        return "getChapterShowAD";
    }

    private ChapterInfo2Rsp mChapterInfo;

    @Override
    public Object getParamsBody() {
        // A null id is written as an empty element, for example "<catalogId></catalogId>", not as
        // the text "null".
        StringBuilder sb = new StringBuilder(2000);
        sb.append("<Request>").append("<GetChapterShowADReq>");

        sb.append("<contentId>").append(contentId == null ? "" : contentId).append("</contentId>");
        sb.append("<chapterId>").append(chapterId == null ? "" : chapterId).append("</chapterId>");
        sb.append("<catalogId>").append(catalogId == null ? "" : catalogId).append("</catalogId>");

        sb.append("</GetChapterShowADReq>").append("</Request>");
        return sb.toString();
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        catalogId = bundle.getString("CATALOG_ID_FLAG");
        contentId = bundle.getString("contentID");
        chapterId = bundle.getString("chapterID");
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses exactly the three ids that equals compares, keeping equal presenters at equal
        // hashes.
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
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
        GetChapterShowADPresenter other = (GetChapterShowADPresenter) obj;
        if (catalogId == null) {
            if (other.catalogId != null)
                return false;
        } else if (!catalogId.equals(other.catalogId))
            return false;
        if (chapterId == null) {
            if (other.chapterId != null)
                return false;
        } else if (!chapterId.equals(other.chapterId))
            return false;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        return true;
    }

    @Override
    public Bundle getBundleParam() {
        // catalogId is not included, so a presenter filled from this bundle through
        // setRequestParams gets a null catalogId.
        Bundle b = new Bundle();
        b.putString("contentID", contentId);
        b.putString("chapterID", chapterId);
        return b;
    }

}
