/*
 * Sends a request to whatever full address arrives under the url key. getRequestURL returns it
 * unchanged, while getHost and the request name are empty strings. No extra headers or parser
 * class are added.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.BaseJsonPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 访问任意url
 */
public final class GenericUrlPresenter extends BaseJsonPresenter 
{
    private String url;
    
    public GenericUrlPresenter(RequestCallback callback)
    {
        // 默认不放置parsercls
        super(190, callback, null);
    }

    @Override
    public final String getReqName() 
    {
        return "";
    }

    @Override
    public final void setRequestParams(Bundle params) {
        if (params != null) {
            // A null Bundle keeps the previous url, which starts as null.
            url = params.getString("url");
        }
    }
    
    @Override
    public final int getRequestType() {
        return 0;
    }
    
    /**
     * 获取请求地址
     * 
     * @return URL
     */
    @Override
    public final String getRequestURL()
    {
		
        return url;
    }
    
    @Override
    public final void addCustomHeaders(){
        
    }

    @Override
    public final String getHost() {
        return "";
    }
}
