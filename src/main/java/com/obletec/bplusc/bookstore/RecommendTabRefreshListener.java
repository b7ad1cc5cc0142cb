/*
 * Reloads the recommendation page of BookStoreMainView when web search data updates. It does so
 * only while the recommend tab is current (compared ignoring case) and the device reports a
 * network connection; otherwise the update is ignored.
 */
package com.obletec.bplusc.bookstore;

import com.obletec.bplusc.web.fragment.MainWebPageFragment;
import com.obletec.network.monitor.NetworkMonitor;

/**
 * 推荐tab内容刷新
 */
final class RecommendTabRefreshListener implements MainWebPageFragment.UpdateWebSearchDataObserver {
    final BookStoreMainView bookStoreView;

    RecommendTabRefreshListener(BookStoreMainView fragment) {
        bookStoreView = fragment;
    }

    @Override
    public final void onWebSearchDataUpdated() {
        if (bookStoreView.currentTabTag != null
                && bookStoreView.currentTabTag.equalsIgnoreCase("TAB_TAG_RECOMMEND")) {
            if (NetworkMonitor.getInstance().isConnected()) {// 有网络时才刷新推荐页
                bookStoreView.reloadRecommend();
            }
        }
    }
}
