/*
 * Handles the share option of the long-press dialog. It records the click, closes the dialog,
 * shows the share dialog and then tracks the choice.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShareClickListener implements View.OnClickListener
{
    final BookDetailDialog dialog;
    
    ShareClickListener(BookDetailDialog bookDialog) {
        this.dialog = bookDialog;
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        BookDetailDialog.recordAction(dialog, "bs_longPC_share", "");
        dialog.dismiss();
        // The share dialog is shown only after the long-press dialog has been dismissed.
        BookDetailDialog.showShareDialog(dialog);
        BookDetailDialog.trackLongPressBook(dialog, "share");
        NBSEventTraceEngine.onClickEventExit();
    }
}
