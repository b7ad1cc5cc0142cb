/*
 * Handles a pull-to-refresh on the interaction list by requesting again with action type "2",
 * leaving the load-more state as it is.
 */
package com.obletec.message.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 互动消息下拉刷新listener
 */
final class InteractionSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final InteractionFragment fragment;

    InteractionSwipeRefreshListener(InteractionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Type "2" makes the callback replace the list and stop both spinners on success.
        InteractionFragment.requestMessages(fragment, "2");
    }
}
