/*
 * Handles a pull-to-refresh on the interaction list by requesting again with action type "2", the
 * replacing path in the request callback.
 */
package com.obletec.message.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 互动消息下拉刷新listener
 */
final class InteractionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final InteractionFragment fragment;

    InteractionRefreshListener(InteractionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        InteractionFragment.requestMessages(fragment, "2");
        // Also clears the list's load-more state, which the other swipe listener for this fragment
        // leaves untouched.
        fragment.refreshLayout.setLoadingMore(false);
    }
}
