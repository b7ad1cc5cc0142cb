/*
 * On a swipe-to-refresh gesture, refreshes the shown message list and then calls loadMessages, in
 * that order, with the same body as ChatRefreshListener.
 */
package com.obletec.message.ui;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * ChatActivity刷新监听器
 */
final class ChatSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    
    final ChatActivity activity;
    
    ChatSwipeRefreshListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshMessageList();
        activity.loadMessages();
    }
    
}
