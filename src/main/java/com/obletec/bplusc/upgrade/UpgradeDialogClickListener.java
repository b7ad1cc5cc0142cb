/*
 * Click handler that dismisses the given reader dialog and then has the owning upgrade dialog call
 * showDialog with 2; the NBSEventTraceEngine enter and exit calls wrap the handler so the click is
 * traced.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class UpgradeDialogClickListener implements View.OnClickListener {
    final UpgradeDialog upgradeDialog;
    final ReaderDialog dialog;

    UpgradeDialogClickListener(final UpgradeDialog upgradeDialog, ReaderDialog readerDialog) {
        this.upgradeDialog = upgradeDialog;
        this.dialog = readerDialog;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.dialog.dismiss();
        this.upgradeDialog.showDialog(2);
        NBSEventTraceEngine.onClickEventExit();
    }
}
