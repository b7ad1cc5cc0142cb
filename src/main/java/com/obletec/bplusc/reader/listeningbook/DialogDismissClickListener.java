/*
 * Click handler that closes both the activity's loading dialog and the alert dialog held by the
 * given ListeningBookAlertDialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** 用户主动消除对话框 */
@NBSInstrumented
final class DialogDismissClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;
    final ListeningBookAlertDialog dialogHolder;

    DialogDismissClickListener(ListeningBookAlertDialog listeningbookalertdialog, ListeningBookActivity listeningbookactivity) {
        dialogHolder = listeningbookalertdialog;
        activity = listeningbookactivity;
    }

    @Override
    public final void onClick(View view) {
      NBSEventTraceEngine.onClickEventEnter(view, this);
        // The loading dialog is dismissed first and unconditionally.
        activity.dismissLoadingDialog();
        // Every link in the chain is null-checked and the inner dialog must be showing. A click
        // after the alert is gone, or before it was built, only closes the loading dialog.
        if (dialogHolder.dialog != null && dialogHolder.dialog.getDialog() != null && dialogHolder.dialog.getDialog().isShowing())
            dialogHolder.dialog.dismiss();
      NBSEventTraceEngine.onClickEventExit();
    }
}
