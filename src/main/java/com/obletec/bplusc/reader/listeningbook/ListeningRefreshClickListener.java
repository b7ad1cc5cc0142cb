/*
 * Click listener that runs the activity's retry action on every click, inside trace-engine enter
 * and exit calls. Unlike ListeningRetryClickListener, it has no rapid-click check.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ListeningRefreshClickListener implements View.OnClickListener {
    
    final ListeningBookActivity activity;
    
    ListeningRefreshClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View pView) {
        NBSEventTraceEngine.onClickEventEnter(pView, this);
        activity.onRetryBtnClickAction();
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
