package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 弱密码验证请求
 * 
 */
public final class CheckWeakPwdPresenter extends XmlPresenter {

    private String password;

    public HashMap<String, String> headers;

    /**
     * 142 serves both as the superclass argument and as the tag.
     */
    public CheckWeakPwdPresenter(RequestCallback callback, Class<?> beanClass) {
        super(142, callback, beanClass);
        this.setTag(142);
    }

    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public final Object getParamsBody() {
        StringBuilder sbHashString = new StringBuilder();
        sbHashString.append("<Request>");
        {
            sbHashString.append("<CheckWeakPwdReq>");
            // A null password is sent as the text "null".
            sbHashString.append("<password>").append(escapeXml(this.password)).append(
                "</password>");
            sbHashString.append("</CheckWeakPwdReq>");
        }
        sbHashString.append("</Request>");
        return sbHashString.toString();
    }

    @Override
    public final String getReqName() {
        return "checkWeakPwd";
    }

    @Override
    public final void setRequestParams(Bundle params) {
        // params must not be null. Headers are read from the key "headers".
        this.password = params.getString("password");
        // 带参数请求的相应的headers属性
        headers = (HashMap<String, String>) params.getSerializable("headers");
    }
    @Override
    public final void addCustomHeaders() {
        if (headers != null && mHeaders != null) {
            this.mHeaders.putAll(headers);
        }
    }
}
