/*
 * Retry button handler: it hides the error view when the network is connected and the view is
 * showing, then restarts paging at page 1, turns on the empty-state refresh spinner and requests
 * with send type "2".
 */
package com.obletec.booknote.fragment;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ReplyNoteRetryClickListener implements View.OnClickListener {
    final ReplyNoteFragment fragment;

    ReplyNoteRetryClickListener(ReplyNoteFragment replyNoteFragment) {
        this.fragment = replyNoteFragment;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if(NetworkMonitor.getInstance().isConnected() && this.fragment.errorView != null && this.fragment.errorView.getVisibility() == View.VISIBLE) {
            this.fragment.errorView.setVisibility(View.GONE);
        }

        // The request runs whether or not the network is connected; only hiding the error view
        // depends on connectivity.
        if(this.fragment.replyNoteControl != null) {
            this.fragment.replyNoteControl.mCurrPageIndex = 1;
            this.fragment.emptyRefresh.setRefreshing(true);
            this.fragment.replyNoteControl.getReplyNoteRequst("2");
        }

        NBSEventTraceEngine.onClickEventExit();
    }
}
