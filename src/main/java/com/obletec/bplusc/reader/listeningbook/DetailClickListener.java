/*
 * Click handler for the details button. It records an analytics event and checks connectivity.
 * Only when online does it ask the activity to show its background-play dialog with type 2;
 * offline it shows a network-error toast and stops.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DetailClickListener implements View.OnClickListener {
    /**
     * 听书应用界面
     */
    final ListeningBookActivity activity;
    
    DetailClickListener(ListeningBookActivity listeningBookActivity) {
        this.activity = listeningBookActivity;
    }
 
    /**
     * 显示资源详情
     * 
     * @param view
     *            详情按钮
     */
    @Override
    public final void onClick(final View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        
        PerformanceTracker.trackEvent(this.activity, "listening_book_detail");
        // Connectivity is read from NetworkMonitor's shared instance at the moment of the click.
        if (!NetworkMonitor.getInstance().isConnected()) {
            // 提示没有网络，无法查看资源详情
            ToastUtil.showToast(this.activity.appContext, this.activity
                    .getString(R.string.network_error_hint));
            // The early return skips the exit call at the end of the method, so the trace must be
            // closed here too, keeping enter and exit paired on both paths.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // Leaves for the book's page (type 2), where BackToReaderClickListener passes 1.
        ListeningBookActivity.showBackgroundPlayDialogFor(this.activity, this.activity.appContext, 2);
        
        NBSEventTraceEngine.onClickEventExit();
    }
}
