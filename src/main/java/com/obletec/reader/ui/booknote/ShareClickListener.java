/*
 * Handles clicks on the operate dialog's share button. It forwards the dialog's current note to
 * onShare when a listener is set, then always dismisses the dialog. NBS trace enter and exit calls
 * bracket the work.
 */
package com.obletec.reader.ui.booknote;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShareClickListener implements View.OnClickListener {
    final BookNoteOperateDialog dialog;

    ShareClickListener(BookNoteOperateDialog bookNoteOperateDialog) {
        this.dialog = bookNoteOperateDialog;
    }

	@Override
    public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, ShareClickListener.this);
		if (this.dialog.listener != null) {
			this.dialog.listener.onShare(this.dialog.note);
		}
		this.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
    }
}
