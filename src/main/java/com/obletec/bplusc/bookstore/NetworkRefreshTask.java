/*
 * Background step posted by BookStoreMainView.bindView: it loads the cached search data, then, if
 * the network is connected, requests fresh search parameters through the view's searchCallback;
 * both steps are skipped after release.
 */
package com.obletec.bplusc.bookstore;

import com.obletec.bplusc.websearch.SearchCache;
import com.obletec.network.monitor.NetworkMonitor;

/**
 * 加载搜索缓存，并在联网时请求搜索数据
 */
final class NetworkRefreshTask implements Runnable {
    final BookStoreMainView mainView;

    NetworkRefreshTask(BookStoreMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final void run() {
        if (mainView.webSearchManager != null) {
            mainView.webSearchManager.loadCache();
        }
        if (NetworkMonitor.getInstance().isConnected()) {
            if (mainView.webSearchManager != null) {
                SearchCache.requestSearchParams(mainView.searchCallback);
            }
        }
    }
}
