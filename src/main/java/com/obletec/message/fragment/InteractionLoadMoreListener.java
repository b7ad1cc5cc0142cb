/*
 * Loads the next page of interaction messages when the list's load-more trigger fires, by
 * requesting with action type "1".
 */
package com.obletec.message.fragment;

import com.obletec.message.view.RefreshLayout;

/**
 * 互动消息翻页listener
 */
final class InteractionLoadMoreListener implements RefreshLayout.OnLoadMoreListener {
    final InteractionFragment fragment;

    InteractionLoadMoreListener(InteractionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        // Any action type other than "2" makes the request callback hand the result to
        // onMoreMessagesLoaded.
        InteractionFragment.requestMessages(fragment, "1");
    }
}
