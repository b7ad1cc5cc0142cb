/*
 * Downloads raw bytes from a URL and body taken from a Bundle, and passes no callback to the
 * parent. getURL returns the Bundle's requestUrl as it is, and the Range header bytes=0- asks for
 * the whole resource from its first byte. onSuccessCallBack wraps the bytes, the headers and a
 * fixed status of 200 in a ResponseResult for mRequestResultListener.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.android.volley.ResponseResult;
import com.obletec.network.presenter.XmlPresenter;

import java.util.Map;

/**
 * 功能描述：   URL下载请求
 */
public final class UrlDownloadRequest extends XmlPresenter {
    private String requestUrl;
    private String requestBody;

    public UrlDownloadRequest() {
        super(175, null, null);
    }

    @Override
    public String getReqName() {
        return "download";
    }

    @Override
    public Object getParamsBody() {
        return requestBody;
    }

    @Override
    public void setRequestParams(Bundle params) {
        // A null Bundle leaves both values unchanged, so on a fresh instance getURL returns null.
        if (params != null) {
            requestUrl = (String) params.get("requestUrl");
            requestBody = (String) params.get("requestBody");
        }
    }

    @Override
    public void addCustomHeaders() {
        mHeaders.put("Range", "bytes=0-");
    }

    @Override
    public String getURL() {
        return requestUrl;
    }

    // 直接回调二进制流
    @Override
    public void onSuccessCallBack(Map<String, String> headers, byte[] data) {
        ResponseResult response = new ResponseResult();
        response.setRspStatusCode(200);
        response.setRspHeader(headers);
        response.setRspByteArray(data);
        // Nothing is reported when no listener is set. headers must be non-null here, because
        // result-code is read from them.
        if (mRequestResultListener != null) {
            mRequestResultListener.onSuccess(mRequestType, headers.get("result-code"), response,
                    getBundleParam());
        }
    }
}
