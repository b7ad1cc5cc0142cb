/*
 * Handles clicks on the operate dialog's delete row. It passes the dialog's current note to
 * onDelete when a listener is set, then dismisses the dialog either way. NBS trace enter and exit
 * calls bracket the handler.
 */
package com.obletec.reader.ui.booknote;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DeleteClickListener implements View.OnClickListener {
    final BookNoteOperateDialog dialog;

    DeleteClickListener(BookNoteOperateDialog operateDialog) {
        this.dialog = operateDialog;
    }

	@Override
    public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, DeleteClickListener.this);
		if (this.dialog.listener != null) {
			this.dialog.listener.onDelete(this.dialog.note);
		}
		this.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
    }
}
