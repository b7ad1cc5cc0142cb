/*
 * Reloads the direct-message list when the empty or error page is tapped, first showing that
 * page's refresh spinner and then asking the fragment to fetch messages.
 */
package com.obletec.message.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 空错误页刷新listener
 */
@NBSInstrumented
final class DirectMessagesRefreshListener2 implements View.OnClickListener {
    final DirectMessagesFragment fragment;

    DirectMessagesRefreshListener2(DirectMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);//for NBS RPM agent
        // The spinner turned on here is switched off by the request callback when the list task's
        // success callback runs.
        fragment.emptyRefreshLayout.setRefreshing(true);
        fragment.fetchMessages();
        NBSEventTraceEngine.onClickEventExit();//for NBS RPM agent
    }
}
