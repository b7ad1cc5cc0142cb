/*
 * Sends a JSON request to a full URL supplied by the caller, posts the bundle's "postObj" string
 * as the body, and returns 1 from getRequestType.
 */
package com.obletec.common.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.BaseJsonPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取广告数据
 *
 */
public class GetAdDataPresenter extends BaseJsonPresenter {

    public GetAdDataPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
    }

    public GetAdDataPresenter(int method, Class<?> clazz) {
        super(method, clazz);
    }
    
    @Override
    public int getRequestType() {
        return 1;
    }

    private String url;
    private String postObj = "";

    @Override
    public void setRequestParams(Bundle extras) {
        url = extras.getString("url");
        postObj = extras.getString("postObj");
    }

    @Override
    public String getParamsBody() {
        // setRequestParams can overwrite the empty default with null, so the body falls back to an
        // empty string here.
        return postObj == null ? "" : postObj;
    }

    @Override
    public String getRequestURL() {
        return url;
    }

    /**
     * Both host and request name are empty strings, leaving the url read from the bundle as the
     * only address information this class supplies.
     */
    @Override
    public String getHost() {
        return "";
    }

    @Override
    public String getReqName() {
        return "";
    }

}
