package com.obletec.bplusc.presenter.login;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 获取密保问题
 * 
 */
public final class GetMySecurityQuestionPresenter extends XmlPresenter {

    public HashMap<String, String> headers;

    public GetMySecurityQuestionPresenter(RequestCallback callback, Class<?> beanClass) {
        super(80, callback, beanClass);
        this.setTag(80);
    }

    @Override
    public final Object getParamsBody() {
        // No body is built; the post entity comes from getPostByteArrayEntity instead.
        return "";
    }

    @Override
    public final byte[] getPostByteArrayEntity() {
        // A new zero-length array is returned on each call, so nothing is posted.
        return new byte[0];
    }

    @Override
    public final String getReqName() {
        return "getMySecurityQuestion";
    }
    @Override
    public final void addCustomHeaders() {
        if (headers != null && mHeaders != null) {
            this.mHeaders.putAll(headers);
        }
    }

    @Override
    public final void setRequestParams(Bundle params) {
        // With null params, the previous headers are kept.
        if (params == null) {
            return;
        } // 带参数请求的相应的headers属性
        this.headers = (HashMap<String, String>) params.getSerializable("hesders");
    }
}
