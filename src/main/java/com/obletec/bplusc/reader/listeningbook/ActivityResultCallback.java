/*
 * Passes network request results to the listening activity, but only while a live activity
 * instance exists. It first reports the status code, then hands the response on for request types
 * 1 and 5, or when checkResultCode rejects the code.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ActivityResultCallback extends RequestCallback {
    /**
     * 听书界面
     */
    final ListeningBookActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            听书界面
     */
    ActivityResultCallback(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int requestType, String statusCode,
            Object response, Bundle param) {
        // When activeInstance is null the result is dropped entirely, and onResponseReceived is
        // skipped as well.
        if (ListeningBookActivity.activeInstance != null) {
            this.activity.onResponseReceived(statusCode);

            // 请求类型为1或5，或结果码检查未通过时处理响应
            if ((requestType == 1)
                    || (requestType == 5)
                    || !this.activity.checkResultCode(requestType, statusCode)) {
                this.activity.handleResponse(statusCode, requestType);
            }
        }
    }
}
