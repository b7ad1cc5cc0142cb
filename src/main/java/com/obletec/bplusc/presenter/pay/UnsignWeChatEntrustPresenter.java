/*
 * Sends the unsignWeChatEntrust request, carrying identityId and appId both in the query string
 * and in an XML body. setRequestParams stores the two values and leaves them untouched when the
 * bundle is null; getParamsBody and getRequestURL then read those fields.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class UnsignWeChatEntrustPresenter extends XmlPresenter {
    private String identityId;

    private String appId;

    public UnsignWeChatEntrustPresenter(RequestCallback callback, Class<?> target) {
        super(162, callback, target);
    }

    @Override
    public String getReqName() {
        return "unsignWeChatEntrust";
    }

    @Override
    public void setRequestParams(Bundle params) {
        if (params != null) {

            identityId = params.getString("identityId");
            appId = params.getString("appId");

        }
    }

    @Override
    public Object getParamsBody() {
        // Values are appended as they are; a missing one is written as the text null inside its
        // element, because StringBuilder.append renders a null String that way.
        StringBuilder param = new StringBuilder(2000);
        param.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        param.append("<Request>");
        param.append("<UnsignWeChatEntrustReq>");
        param.append("<appId>").append(appId).append("</appId>");
        param.append("<identityId>").append(identityId).append("</identityId>");
        param.append("</UnsignWeChatEntrustReq>");
        param.append("</Request>");
        return param.toString();
    }

    @Override
    public String getRequestURL() {
        String requestURL = "";
        if (identityId != null) {
            // Sent under the key Identifyid; absent values are skipped and the first & becomes ?,
            // so with only appId a1 the result is ?appId=a1, and with neither value it is empty.
            requestURL += "&Identifyid=" + identityId;
        }
        if (appId != null) {
            requestURL += ("&appId=" + appId);
        }

        // 将requestURL中的首个'&'字符替换为'?'字符
        requestURL = requestURL.replaceFirst("&", "?");

        return requestURL;
    }

}
