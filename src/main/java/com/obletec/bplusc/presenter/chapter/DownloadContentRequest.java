/*
 * Downloads chapter content. Before the parent reads the Bundle, setRequestParams marks the
 * request cancelled, calls setRemoveRspRequest(false) and turns on response saving. A successful
 * reply goes to the DownloadContentCallback as its result-code header and contentId when both the
 * callback and the headers are present; otherwise the parent handles it.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.service.DownloadContentCallback;
import com.obletec.utils.net.RequestCallback;

import java.util.Map;

/**
 * 功能描述：   下载章节专用Request
 */
public final class DownloadContentRequest extends DownloadContentPresenter{
    
    private DownloadContentCallback callback;

    public DownloadContentRequest(RequestCallback listener, DownloadContentCallback callback) {
        super(listener);
        this.callback = callback;
    }
    
    @Override
    public void onSuccessCallBack(Map<String, String> headers, Object result) {
        // If either the callback or the headers are null, the parent's success handling runs
        // instead.
        if(callback != null && headers != null) {
            callback.onDownloadResult(headers.get("result-code"), contentId);
        }else {
            super.onSuccessCallBack(headers, result);
        }
    }
    
    @Override
    public void setRequestParams(Bundle params) {
        markCancelled();
        setRemoveRspRequest(false);
        saveResponse();
        super.setRequestParams(params);
    }
    
}
