/*
 * Loads the next page of notifications when the list's load-more trigger fires, by requesting with
 * action type "1".
 */
package com.obletec.message.fragment;

import com.obletec.message.view.RefreshLayout;

/**
 * 通知消息翻页listener
 */
final class NotificationLoadMoreListener implements RefreshLayout.OnLoadMoreListener {
    final NotificationFragment fragment;

    NotificationLoadMoreListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        // Any action type other than "2" makes the request callback pass the result to
        // onMoreMessagesLoaded.
        NotificationFragment.requestMessages(fragment, "1");
    }
}
