/*
 * Handles a pull-to-refresh on the notification list by requesting again with action type "2",
 * leaving the load-more state as it is.
 */
package com.obletec.message.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 通知消息下拉刷新listener
 */
final class NotificationSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NotificationFragment fragment;

    NotificationSwipeRefreshListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Type "2" makes the callback replace the list and stop both spinners on success.
        NotificationFragment.requestMessages(fragment, "2");
    }
}
