/*
 * Pull-to-refresh listener that, on every refresh gesture, asks the direct messages fragment it
 * was built with to fetch its messages again.
 */
package com.obletec.message.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 私信Tab下拉刷新监听器
 *
 */
final class DirectMessagesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DirectMessagesFragment fragment;
    
    DirectMessagesRefreshListener(DirectMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
    	fragment.fetchMessages();
    }
}
