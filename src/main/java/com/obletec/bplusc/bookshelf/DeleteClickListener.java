package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Delete button handler for the book dialog.
 */
@NBSInstrumented
final class DeleteClickListener implements View.OnClickListener
{
    final BookDetailDialog dialog;
    
    DeleteClickListener(BookDetailDialog bookDialog) {
        this.dialog = bookDialog;
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dialog.logEvent("bs_longPC_delete", "");
        // The dialog is closed first, so deleteBook runs after the dismissal, and the entry is
        // logged last.
        dialog.dismiss();
        dialog.deleteBook();
        dialog.logEntry("delete");
        NBSEventTraceEngine.onClickEventExit();
    }
}
