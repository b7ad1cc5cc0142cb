/*
 * Builds a fullPackageMemberRemind XML request whose body carries only the book ID read from the
 * bundle's "bookId" entry.
 */
package com.obletec.common.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class FullPackageMemberRemindPresenter extends XmlPresenter {

    public FullPackageMemberRemindPresenter(int method, Class<?> clazz) {
        super(method, clazz);
    }

    public FullPackageMemberRemindPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
    }

    private String bookId;

    @Override
    public void setRequestParams(Bundle extras) {
        bookId = extras.getString("bookId");
    }

    @Override
    public String getParamsBody() {
        StringBuilder sb = new StringBuilder(2000);
        sb.append("<Request>");
        sb.append("<FullPackageMemberRemindRequest>");
        sb.append("<bookId>");
        // The ID is appended without escaping; if setRequestParams never ran or the key is
        // missing, the body contains the text null.
        sb.append(this.bookId);
        sb.append("</bookId>");
        sb.append("</FullPackageMemberRemindRequest>");
        sb.append("</Request>");

        return sb.toString();
    }

    @Override
    public String getReqName() {
        return "fullPackageMemberRemind";
    }

}
