/*
 * Handles a pull-to-refresh on the notification list by requesting again with action type "2", the
 * replacing path in the request callback.
 */
package com.obletec.message.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 通知消息下拉刷新listener
 */
final class NotificationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NotificationFragment fragment;

    NotificationRefreshListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        NotificationFragment.requestMessages(fragment, "2");
        // Also clears the list's load-more state, which the other swipe listener for this fragment
        // leaves untouched.
        fragment.refreshLayout.setLoadingMore(false);
    }
}
