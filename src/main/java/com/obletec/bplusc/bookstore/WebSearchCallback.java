/*
 * Accepts a search response only when requestType is 500, httpStatus is "0", the body is a String
 * and webSearchManager is still set; it then posts parsing and caching to the looper thread as a
 * SearchDataUpdateTask, and drops any other response.
 */
package com.obletec.bplusc.bookstore;

import android.os.Bundle;

import com.obletec.utils.LooperThread;
import com.obletec.utils.net.RequestCallback;

/**
 * Web搜索数据请求回调
 */
final class WebSearchCallback extends RequestCallback {
    final BookStoreMainView mainView;

    WebSearchCallback(BookStoreMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final void onSuccess(int requestType, String httpStatus, Object responseObj, Bundle orderInfo) {

        if (requestType == 500 && "0".equals(httpStatus)) {
            if (null != mainView.webSearchManager && null != responseObj && responseObj instanceof String) {
                LooperThread.getInstance().post(new SearchDataUpdateTask(this, responseObj));
            }
        }
    }
}
