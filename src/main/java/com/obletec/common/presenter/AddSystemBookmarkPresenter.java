/*
 * Builds the body of an addSystemBookmark XML request from values read out of a Bundle: a content
 * ID, chapter ID, position, response flag and an optional page order. getParamsBody reads the
 * fields that setRequestParams fills, so the bundle must be applied first or the body carries
 * nulls and zeros. addCustomHeaders adds the login account header only when an account is found.
 * equals and hashCode use chapter, content, position and response flag, so two requests that
 * differ only in page order count as equal.
 */
package com.obletec.common.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;

/**
 * Builds the addSystemBookmark XML request. When a login account is known, it is sent as the
 * x-obletec-msisdn header.
 */
public class AddSystemBookmarkPresenter extends XmlPresenter {

    public AddSystemBookmarkPresenter(int method, Class<?> clazz) {
        super(method, clazz);
    }

    public AddSystemBookmarkPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
    }

    public String contentID;
    public String chapterID;
    public int position;
    public int isResponse;
    /**
     * Defaults to -2 so that a presenter whose parameters were never set also leaves pageOrder out
     * of the body.
     */
    public int pageOrder = -2;

    @Override
    public void addCustomHeaders() {
        String loginAccount = MainRouter.getLoginAccount(AppConfig.getContext());
        if (loginAccount != null) {
            mHeaders.put("x-obletec-msisdn", loginAccount);
        }
    }

    @Override
    public String getReqName() {
        return "addSystemBookmark";
    }

    @Override
    public void setRequestParams(Bundle extras) {
        contentID = extras.getString("contentID");
        chapterID = extras.getString("chapterID");
        position = extras.getInt("position");
        isResponse = extras.getInt("isResponse");
        // Reads with the same -2 default, so a bundle lacking pageOrder omits the element, while
        // position and isResponse default to 0 and are always written.
        pageOrder = extras.getInt("pageOrder", -2);
    }

    @Override
    public String getParamsBody() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<AddSystemBookmarkReq>");
        sb.append("<Bookmark>");
        sb.append("<contentID>");
        // Values are appended as they are with no XML escaping, and a null contentID is written as
        // the text null.
        sb.append(this.contentID);
        sb.append("</contentID>");

        sb.append("<chapterID>");
        sb.append(this.chapterID);
        sb.append("</chapterID>");

        sb.append("<position>");
        sb.append(this.position);
        sb.append("</position>");

        sb.append("<isResponse>");
        sb.append(this.isResponse);
        sb.append("</isResponse>");
        if (pageOrder != -2) { // -2表示不需要传到接口
            sb.append("<pageOrder>");
            sb.append(String.valueOf(this.pageOrder));
            sb.append("</pageOrder>");
        }
        sb.append("</Bookmark>");
        sb.append("</AddSystemBookmarkReq>");
        sb.append("</Request>");

        return sb.toString();
    }

    /**
     * Hashes the same four fields that equals compares, in the same order, which keeps the two
     * consistent; pageOrder is left out of both.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (chapterID == null ? 0 : chapterID.hashCode());
        result = prime * result + (contentID == null ? 0 : contentID.hashCode());
        result = prime * result + isResponse;
        result = prime * result + position;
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
        AddSystemBookmarkPresenter other = (AddSystemBookmarkPresenter) obj;
        if (chapterID == null) {
            if (other.chapterID != null)
                return false;
        } else if (!chapterID.equals(other.chapterID))
            return false;
        if (contentID == null) {
            if (other.contentID != null)
                return false;
        } else if (!contentID.equals(other.contentID))
            return false;
        if (isResponse != other.isResponse)
            return false;
        if (position != other.position)
            return false;
        return true;
    }
}
