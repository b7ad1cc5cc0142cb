package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 检查是否开户用户
 * 
 */
public final class CheckReaderUserPresenter extends XmlPresenter {
    public CheckReaderUserPresenter(RequestCallback callback, Class<?> beanClass) {
        super(110, callback, beanClass);
        this.setTag(110);
    }

    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private ArrayList<String> msisdnList;

    private HashMap<String, String> headers;

    @Override
    public final void addCustomHeaders() {
        if (headers != null && mHeaders != null) {
            this.mHeaders.putAll(headers);
        }
    }

    @Override
    public final Object getParamsBody() {
        StringBuilder reqXml = new StringBuilder();
        reqXml.append("<Request>");
        reqXml.append("<CheckReaderUserReq>");
        reqXml.append("<encryptedMsisdnList>");
        // A null or empty list still sends an empty encryptedMsisdnList element. Otherwise each
        // entry gets its own string element, in list order, sent as passed in.
        if (msisdnList != null && msisdnList.size() > 0) {
            for (String msisdn : msisdnList) {
                reqXml.append("<string>").append(escapeXml(msisdn)).append("</string>");
            }
        }
        reqXml.append("</encryptedMsisdnList>");
        reqXml.append("</CheckReaderUserReq>");
        reqXml.append("</Request>");
        return reqXml.toString();
    }

    @Override
    public final String getReqName() {
        return "checkReaderUser";
    }

    @Override
    public final void setRequestParams(Bundle params) {
        // params must not be null. Headers are read from the key "headers".
        msisdnList = params.getStringArrayList("msisdnList");
        headers = (HashMap<String, String>) params.getSerializable("headers");
    }
}
