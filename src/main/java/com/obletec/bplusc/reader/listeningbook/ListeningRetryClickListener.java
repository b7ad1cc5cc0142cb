/*
 * Click listener that runs the activity's retry action, except when ClickThrottle reports a rapid
 * click.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 重试按钮监听器
 *
 */
@NBSInstrumented
final class ListeningRetryClickListener implements View.OnClickListener {
    
    final ListeningBookActivity activity;
    
    ListeningRetryClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View pView) {
        NBSEventTraceEngine.onClickEventEnter(pView, this);
        if (ClickThrottle.isRapidClick()) { // 快速点击时不处理
            // The trace exit is called before the early return, so every traced click entry is
            // closed.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        activity.onRetryBtnClickAction();
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
