/*
 * Opens the chat screen when a direct-message row is tapped. It passes the row's avatar, nickname,
 * both party numbers and homepage URL as intent extras, records a usage event and then has the
 * fragment mark the session read. Each exit path closes the trace entry opened at the start.
 */
package com.obletec.message.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.message.ui.ChatActivity;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.framework.entity.ChatSession;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 单聊消息点击响应
 */
@NBSInstrumented
final class DirectMessagesItemClickListener implements AdapterView.OnItemClickListener {
    final DirectMessagesFragment fragment;

    DirectMessagesItemClickListener(DirectMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every return below must be preceded by the matching exit call, so trace entries and
        // exits stay paired.
        NBSEventTraceEngine.onItemClickEnter(view, position, this); //for NBS RPM agent
        // Taps beyond the end of the list do nothing apart from closing the trace.
        if (position >= fragment.messages.size()) {
            NBSEventTraceEngine.onItemClickExit(); //for NBS RPM agent
            return;
        }

        ChatSession message = fragment.messages.get(position);
        if (message != null) {
            // A null session at a valid position opens nothing.
            Intent chatIntent = new Intent(fragment.getContext(), ChatActivity.class);
            chatIntent.putExtra("avatar", message.getAvatar());
            chatIntent.putExtra("nickName", message.getNickName());
            chatIntent.putExtra("sendMsisdn", message.getSendMsisdn());
            chatIntent.putExtra("recMsisdn", message.getRecMsisdn());
            chatIntent.putExtra("homePageUrl", message.getHomePageUrl());
            fragment.startActivity(chatIntent);
            // 聊天使用情况的统计
            PerformanceTracker.trackEvent(fragment.getActivity(), "chat_access_from_direct_message_count");

            // Runs only when a session was found, after the chat screen has been started.
            fragment.markAsRead(message, true);
        }
        NBSEventTraceEngine.onItemClickExit(); //for NBS RPM agent
    }
}
