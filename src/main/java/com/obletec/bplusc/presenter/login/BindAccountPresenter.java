package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.presenter.model.bindAccounReq;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * Builds the bindAccount XML body from a bindAccounReq. 125 serves both as the superclass argument
 * and as the tag.
 */
public final class BindAccountPresenter extends XmlPresenter {
    public BindAccountPresenter(RequestCallback callback, Class<?> beanClass) {
        super(125, callback, beanClass);
        this.setTag(125);
    }

    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private bindAccounReq bindAccount;

    public HashMap<String, String> headers;

    @Override
    public final void addCustomHeaders() {
        // Headers from params are merged over the base ones; nothing happens if either map is
        // null.
        if (headers != null && mHeaders != null) {
            this.mHeaders.putAll(headers);
        }
    }

    @Override
    public final Object getParamsBody() {
        StringBuilder reqXml = new StringBuilder();
        reqXml.append("<Request>");
        reqXml.append("<BindAccountReq>");
        // Without bindAccount an empty BindAccountReq element is still sent. With it, all nine
        // elements always appear, and a null getter value goes out as "null".
        if (bindAccount != null) {
            reqXml.append("<identityId>").append(escapeXml(bindAccount.getIdentityId())).append(
                "</identityId>");
            reqXml.append("<accountName>").append(escapeXml(bindAccount.getAccountName())).append(
                "</accountName>");
            reqXml.append("<accountType>").append(escapeXml(bindAccount.getAccountType())).append(
                "</accountType>");
            reqXml.append("<verifyCode>").append(escapeXml(bindAccount.getVerifyCode())).append(
                "</verifyCode>");
            reqXml.append("<isIOSDevice>").append(escapeXml(bindAccount.getIsIOSDevice())).append(
                "</isIOSDevice>");
            reqXml.append("<sessionId>").append(escapeXml(bindAccount.getSessionId())).append(
                "</sessionId>");
            reqXml.append("<businessId>").append(escapeXml(bindAccount.getBusinessId())).append(
                "</businessId>");
            reqXml.append("<mobile>").append(escapeXml(bindAccount.getMobile())).append(
                "</mobile>");
            reqXml.append("<password>").append(escapeXml(bindAccount.getPassword())).append(
                "</password>");
        }
        reqXml.append("</BindAccountReq>");
        reqXml.append("</Request>");
        return reqXml.toString();
    }

    @Override
    public final String getReqName() {
        return "bindAccount";
    }

    @Override
    public final void setRequestParams(Bundle params) {
        // Null params keep the previous bindAccount and headers. Headers are read from the key
        // "hesders".
        if (params != null) {
            bindAccount = (bindAccounReq) params.getSerializable("bindAccount");
            // 带参数请求的相应的headers属性
            headers = (HashMap<String, String>) params.getSerializable("hesders");
        }
    }
}
