/*
 * Reloads the chapter list when the retry control is clicked, but only while a network connection
 * is reported; otherwise it shows the network error toast.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class RetryClickListener implements View.OnClickListener {
    final BatchDownloadPickActivity activity;

    RetryClickListener(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Without a connection, reloadChapterList is not called at all and only the toast appears.
        if (NetworkMonitor.getInstance().isConnected()) {
            activity.reloadChapterList();
        } else {
            ToastUtil.showToastWithDuration(activity, activity.getString(R.string.network_error_hint), 1);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
