/*
 * Refresh listener for a swipe layout: each pull gesture calls fetchMessages on the direct
 * messages fragment passed in at construction.
 */
package com.obletec.message.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 私信swipe下拉刷新监听器
 *
 */
final class DirectMessagesSwipeListener implements SwipeRefreshLayout.OnRefreshListener {
    final DirectMessagesFragment fragment;
    
    DirectMessagesSwipeListener(DirectMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
    	fragment.fetchMessages();
    }
}
