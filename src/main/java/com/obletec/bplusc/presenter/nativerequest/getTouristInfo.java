/*
 * Describes a synchronous generalized HTTP request with no parameters: setRequestParams ignores
 * the Bundle, and both the XML body and the URL come back null, so the request carries no data of
 * its own.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * 获取guest游客信息
 */
public class getTouristInfo extends NativeRequest {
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
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
        
}
