/*
 * Click listener for a ListeningBookAlertDialog button. The activity handles the click first, and
 * then the holder's dialog is dismissed if it is on screen.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 对话框隐藏点击监听器
 *
 */
@NBSInstrumented
final class ListeningDialogDismissClickListener implements View.OnClickListener {
    
    final ListeningBookAlertDialog holder;
    final ListeningBookActivity activity;
    
    ListeningDialogDismissClickListener(final ListeningBookAlertDialog holder, final ListeningBookActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View pView) {
        NBSEventTraceEngine.onClickEventEnter(pView, this);
        activity.onAlertButtonClick();
        
        // Each link in the chain is checked, because the wrapped dialog or its platform Dialog may
        // be absent. dismiss is called only while the dialog is showing.
        if (holder.dialog != null && holder.dialog.getDialog() != null
                && holder.dialog.getDialog().isShowing()) {
            holder.dialog.dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
