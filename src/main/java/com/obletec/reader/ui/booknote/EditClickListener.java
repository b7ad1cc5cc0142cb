/*
 * Handles clicks on the operate dialog's edit button. It forwards the dialog's current note to
 * onEdit if a listener is set, then always dismisses the dialog. NBS trace enter and exit calls
 * wrap the work.
 */
package com.obletec.reader.ui.booknote;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EditClickListener implements View.OnClickListener {
    final BookNoteOperateDialog dialog;

    EditClickListener(BookNoteOperateDialog bookNoteOperateDialog) {
        this.dialog = bookNoteOperateDialog;
    }

	@Override
    public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, EditClickListener.this);
		if (this.dialog.listener != null) {
			this.dialog.listener.onEdit(this.dialog.note);
		}
		this.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
    }
}
