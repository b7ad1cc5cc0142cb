/*
 * Handles the delete option of the long-press dialog. It records the click, closes the dialog,
 * asks for delete confirmation and then tracks the choice.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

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
        BookDetailDialog.recordAction(dialog, "bs_longPC_delete", "");
        dialog.dismiss();
        // The long-press dialog is dismissed before this call, so the confirmation step starts
        // with that dialog already closed.
        BookDetailDialog.confirmDelete(dialog);
        BookDetailDialog.trackLongPressBook(dialog, "delete");
        NBSEventTraceEngine.onClickEventExit();
    }
}
