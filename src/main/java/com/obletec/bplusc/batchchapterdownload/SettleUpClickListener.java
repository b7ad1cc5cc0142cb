package com.obletec.bplusc.batchchapterdownload;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The settle-up button: starts the download of the selected chapters.
 */
@NBSInstrumented
final class SettleUpClickListener implements View.OnClickListener {
    final BatchDownloadPickActivity activity;

    SettleUpClickListener(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        BatchDownloadPickActivity.startDownloadFromSettleUp(activity);
        NBSEventTraceEngine.onClickEventExit();
    }
}
