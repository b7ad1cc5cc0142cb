/*
 * Reloads interaction messages when the empty page is tapped: it turns on the empty page's spinner
 * and requests again with action type "2", the refresh path.
 */
package com.obletec.message.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 互动消息空页点击刷新列表
 */
@NBSInstrumented
final class InteractionRefreshClickListener implements View.OnClickListener {
    final InteractionFragment fragment;

    InteractionRefreshClickListener(InteractionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);//for NBS RPM agent
        // The request callback turns this spinner off when a type "2" response arrives with status
        // "0".
        fragment.emptyRefreshLayout.setRefreshing(true);
        InteractionFragment.requestMessages(fragment, "2");
        NBSEventTraceEngine.onClickEventExit(); //for NBS RPM agent
    }
}
