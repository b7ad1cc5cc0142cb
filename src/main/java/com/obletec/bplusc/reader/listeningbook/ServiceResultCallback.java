package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ServiceResultCallback extends RequestCallback {
    /**
     * 听书管理器
     */
    final ListeningBookController manager;

    /**
     * 构造方法
     * 
     * @param manager
     *            听书管理器
     */
    ServiceResultCallback(ListeningBookController manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(int requestType, String statusCode,
            Object response, Bundle param) {
        // A prefetched chapter's answer is parked there, not handled as the chapter that plays.
        this.manager.onRequestResult(requestType, param, statusCode, response);
    }
}
