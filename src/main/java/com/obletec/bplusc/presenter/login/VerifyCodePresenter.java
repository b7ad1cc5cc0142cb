package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

public final class VerifyCodePresenter extends XmlPresenter {
    public String mobile;

    public String businessId;

    public HashMap<String, String> headers;

    /**
     * 150 serves both as the superclass argument and as the tag.
     */
    public VerifyCodePresenter(RequestCallback callback, Class<?> beanClass) {
        super(150, callback, beanClass);
        this.setTag(150);
    }

    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public final String getReqName() {
        return "getNewSMSVerifyCode";
    }
    @Override
    public final void addCustomHeaders() {
        if (headers != null && mHeaders != null) {
            this.mHeaders.putAll(headers);
        }
    }

    @Override
    public final Object getParamsBody() {
        StringBuilder sbHashString = new StringBuilder();
        sbHashString.append("<Request>");
        {
            sbHashString.append("<GetNewSMSVerifyCodeReq>");
            sbHashString.append("<mobile>").append(escapeXml(mobile)).append(
                "</mobile>");
            sbHashString.append("<businessId>").append(escapeXml(businessId)).append(
                "</businessId>");
            sbHashString.append("</GetNewSMSVerifyCodeReq>");
        }
        sbHashString.append("</Request>");
        return sbHashString.toString();
    }

    @Override
    public final void setRequestParams(Bundle params) {
        // params must not be null. Headers are read from the key "hesders".
        mobile = params.getString("mobile");
        businessId = params.getString("businessId");
        headers = (HashMap<String, String>) params.getSerializable("hesders");
    }

    @Override
    public final int hashCode() {
        // Identity is mobile only, so businessId and headers are ignored. Two requests for the
        // same mobile with different businessId are equal. A null mobile hashes to 31.
        return 31 + ((mobile == null) ? 0 : mobile.hashCode());
    }
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        VerifyCodePresenter other = (VerifyCodePresenter) obj;
        if (mobile == null) {
            if (other.mobile != null) {
                return false;
            }
        } else if (!mobile.equals(other.mobile)) {
            return false;
        }
        return true;
    }
}
