/*
 * Click handler for the back-to-reader button. It records an analytics event and asks the
 * listening activity to show its background-play dialog with type 1. The work sits inside an NBS
 * event-trace enter and exit pair.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BackToReaderClickListener implements View.OnClickListener {
    /**
     * 听书应用界面
     */
    final ListeningBookActivity activity;
    
    BackToReaderClickListener(ListeningBookActivity listeningBookActivity) {
        this.activity = listeningBookActivity;
    }

    /**
     * 回到阅读界面
     * 
     * @param view
     *            返回阅读按钮
     */
    @Override
    public final void onClick(final View view) {
        // Opens the click trace; the exit call at the end of the method closes it, so the two must
        // stay paired.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        
        PerformanceTracker.trackEvent(this.activity.appContext, "listen_backToBookReader");
        // Tracks the event and then leaves for the reader with 1, where DetailClickListener passes 2.
        ListeningBookActivity.showBackgroundPlayDialogFor(this.activity, this.activity.appContext, 1);
        
        NBSEventTraceEngine.onClickEventExit();
    }
}
