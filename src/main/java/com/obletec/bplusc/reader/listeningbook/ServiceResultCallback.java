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
        // Passes statusCode before requestType, an order that differs from onSuccess.
        this.manager.handleResult(statusCode, requestType, response);
    }
}
