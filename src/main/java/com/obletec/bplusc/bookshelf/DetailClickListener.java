/*
 * Handles the detail option of the long-press dialog. It records the click, closes the dialog,
 * opens the book's detail view and tracks the choice.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DetailClickListener implements View.OnClickListener
{
    final BookDetailDialog dialog;
    
    DetailClickListener(BookDetailDialog bookDialog) {
        this.dialog = bookDialog;
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        BookDetailDialog.recordAction(dialog, "bs_longPC_detail", "");
        dialog.dismiss();
        // The dismissed dialog is still passed in, because the static helper takes the dialog as
        // its argument.
        BookDetailDialog.openBookDetail(dialog);
        BookDetailDialog.trackLongPressBook(dialog, "detail");
        NBSEventTraceEngine.onClickEventExit();
    }
}
