/*
 * Builds a batchDeleteBookmark XML request listing bookmark IDs read from the bundle's
 * "bookmarkIds" string list, one bookmarkId element per entry, in list order. equals and hashCode
 * compare the lists element by element, so two presenters holding the same IDs in the same order
 * are equal.
 */
package com.obletec.common.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

public class BatchDeleteBookmarkPresenter extends XmlPresenter {

    public BatchDeleteBookmarkPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
    }

    private ArrayList<String> mBookmarkIds;

    @Override
    public void setRequestParams(Bundle extras) {
        mBookmarkIds = extras.getStringArrayList("bookmarkIds");
    }

    @Override
    public String getParamsBody() {
        StringBuilder sb = new StringBuilder(2000);
        sb.append("<Request>");
        sb.append("<DeleteBookmarkReq>");
        sb.append("<BookmarkList>");
        // A missing list still yields a well-formed but empty BookmarkList element.
        if (mBookmarkIds != null) {
            int size = mBookmarkIds.size();
            for (int i = 0; i < size; i++) {
                sb.append("<bookmarkId>");
                sb.append(mBookmarkIds.get(i));
                sb.append("</bookmarkId>");
            }
        }
        sb.append("</BookmarkList>");
        sb.append("</DeleteBookmarkReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    public String getReqName() {
        return "batchDeleteBookmark";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null list hashes to 1, the same as an empty list; each element folds in as 31 times
        // the running value plus its hash, so ["a"] gives 31*1+97 = 128.
        int size = mBookmarkIds == null ? 0 : mBookmarkIds.size();
        for (int i = 0; i < size; i++) {
            result = prime * result
                    + ((mBookmarkIds.get(i) == null ? 0 : mBookmarkIds.get(i)
                            .hashCode()));
        }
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
        BatchDeleteBookmarkPresenter other = (BatchDeleteBookmarkPresenter) obj;
        // When either list is null, the two are equal only if both are null, so a null list never
        // equals an empty one even though both hash to 1.
        if (mBookmarkIds == null || other.mBookmarkIds == null)
            return mBookmarkIds == other.mBookmarkIds;
        int size = mBookmarkIds.size();
        if (size != other.mBookmarkIds.size())
            return false;
        for (int i = 0; i < size; i++) {
            if (mBookmarkIds.get(i) == null) {
                if (other.mBookmarkIds.get(i) != null)
                    return false;
            } else if (!mBookmarkIds.get(i).equals(other.mBookmarkIds.get(i)))
                return false;
        }

        return true;
    }

}
