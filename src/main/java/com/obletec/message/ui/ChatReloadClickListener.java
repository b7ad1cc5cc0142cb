/*
 * Reloads the chat messages when the retry view is clicked, by calling ChatActivity.loadMessages.
 */
package com.obletec.message.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * ChatActivity重新请求消息点击监听器
 */
@NBSInstrumented
final class ChatReloadClickListener implements View.OnClickListener {
    
    final ChatActivity activity;
    
    ChatReloadClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the handler so the tracing agent records the
        // click, so loadMessages stays between them.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.loadMessages();
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
