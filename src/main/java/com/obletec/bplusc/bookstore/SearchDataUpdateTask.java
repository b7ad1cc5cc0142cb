/*
 * Runs on the looper thread after WebSearchCallback accepts a response: it parses the string into
 * search parameters, then saves that same string as the cache, unless release has cleared
 * webSearchManager.
 */
package com.obletec.bplusc.bookstore;

/**
 * 搜索接口回调的数据处理Task
 * @see WebSearchCallback#onSuccess
 */
final class SearchDataUpdateTask implements Runnable {
    final WebSearchCallback callback;
    final Object responseObj;

    SearchDataUpdateTask(WebSearchCallback callback, Object responseObj) {
        this.callback = callback;
        this.responseObj = responseObj;

    }

    @Override
    public final void run() {
        if (null != callback.mainView.webSearchManager) {

            callback.mainView.webSearchManager.parseSearchParams((String) responseObj);

            callback.mainView.webSearchManager.saveCache((String) responseObj);
        }
    }
}
