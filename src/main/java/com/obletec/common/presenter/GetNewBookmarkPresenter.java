/*
 * Builds a getNewBookmark XML request that always asks for system bookmarks. When the bundle's
 * "is_get_all" flag is set, it also asks for user bookmarks with a fixed count of 200.
 */
package com.obletec.common.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class GetNewBookmarkPresenter extends XmlPresenter {

    public GetNewBookmarkPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
    }

    public GetNewBookmarkPresenter(int method, Class<?> clazz) {
        super(method, clazz);
    }

    private boolean isGetAll = false;
    private int mMarkType;

    @Override
    public void setRequestParams(Bundle extras) {
        mMarkType = extras.getInt("markType");
        isGetAll = extras.getBoolean("is_get_all");
    }

    @Override
    public String getParamsBody() {
        StringBuilder sb = new StringBuilder(2000);
        sb.append("<Request>");
        sb.append("<GetNewBookmarkReq>");
        if (isGetAll) {
            sb.append("<SystemBookmark>");
            sb.append("</SystemBookmark>");
            sb.append("<UserBookmark>");
            sb.append("<count>");

            sb.append(200);

            sb.append("</count>");
            sb.append("</UserBookmark>");
        } else {
            sb.append("<SystemBookmark>");
            sb.append("</SystemBookmark>");
        }
        // 0, which is also the value when markType is missing from the bundle, omits the element.
        if (mMarkType != 0) {
            sb.append("<markType>");
            sb.append(mMarkType);
            sb.append("</markType>");
        }
        sb.append("</GetNewBookmarkReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    public String getReqName() {
        return "getNewBookmark";
    }

    /**
     * Returns the constant 31, and equals ignores both fields, so every instance of this class
     * counts as equal to every other whatever flag or mark type it carries.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        return prime * result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        return true;
    }

}
