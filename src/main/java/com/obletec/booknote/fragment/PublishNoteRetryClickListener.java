/*
 * Retries the published-note request when the retry view is tapped. It first hides a visible error
 * view if the network is connected.
 */
package com.obletec.booknote.fragment;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PublishNoteRetryClickListener implements View.OnClickListener {
    final PublishNoteFragment fragment;

    PublishNoteRetryClickListener(PublishNoteFragment publishNoteFragment) {
        this.fragment = publishNoteFragment;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The error view is hidden only when the network is connected.
        if (NetworkMonitor.getInstance().isConnected() && this.fragment.errorView != null && this.fragment.errorView.getVisibility() == View.VISIBLE) {
            this.fragment.errorView.setVisibility(View.GONE);
        }
        // The request goes out even when offline, and then the error view stays as it was.
        if (this.fragment.publishNoteControl != null) {
            this.fragment.publishNoteControl.mCurrPageIndex = 1;
            // Starts the empty-view spinner before the request. The book_note_string0 tip in
            // onRefreshCallback is the shown path that stops it.
            this.fragment.emptyRefresh.setRefreshing(true);
            this.fragment.publishNoteControl.getBookNoteRequst("2");
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
