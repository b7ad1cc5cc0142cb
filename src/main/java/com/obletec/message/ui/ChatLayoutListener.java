/*
 * Forwards every global layout pass of the chat screen's view tree to
 * ChatActivity.onLayoutChanged, passing the activity it was built with.
 */
package com.obletec.message.ui;

import android.view.ViewTreeObserver;

/**
 * ChatActivity布局监听器
 */
final class ChatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    final ChatActivity activity;
    
    ChatLayoutListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        ChatActivity.onLayoutChanged(activity);
    }
    
}
