/*
 * Retries the liked-note request when the retry view is tapped. Before retrying, it hides the
 * error view if it is showing and the network is connected.
 */
package com.obletec.booknote.fragment;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AbetNoteRetryClickListener implements View.OnClickListener {
    final AbetNoteFragment fragment;

    AbetNoteRetryClickListener(AbetNoteFragment abetNoteFragment) {
        this.fragment = abetNoteFragment;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The error view is hidden only when the network is connected.
        if (NetworkMonitor.getInstance().isConnected() && this.fragment.errorView != null && this.fragment.errorView.getVisibility() == View.VISIBLE) {
            this.fragment.errorView.setVisibility(View.GONE);
        }
        // The request is sent even when offline, in which case the error view stays as it was.
        if (this.fragment.abetNoteControl != null) {
            this.fragment.abetNoteControl.mCurrPageIndex = 1;
            // The empty-view spinner starts before the request. onRefreshCallback, given the
            // book_note_string0 tip, is the shown path that stops it.
            this.fragment.emptyRefresh.setRefreshing(true);
            this.fragment.abetNoteControl.getLikeNoteRequst("2");
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
