/*
 * Describes a synchronous generalized HTTP request that takes no parameters: setRequestParams
 * ignores its Bundle, and both the XML body and the URL come back null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * 插件列表请求
 */
public class getPluginList extends NativeRequest {
    private static final long serialVersionUID = 1L;

    @Override
    public void setRequestParams(Bundle params) {
        
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        return null;
    }
    
    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.SYNC;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for every argument, the instance itself included, so no two of these
        // requests ever compare equal.
        return false;
    }
    
    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
        
}
