/*
 * Handles a click on the note dialog's text. When the dialog holds both a note and a listener, it
 * calls onEdit with that note and dismisses the dialog; otherwise the click does nothing. Trace
 * enter and exit calls bracket the handler.
 */
package com.obletec.reader.ui.booknote;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DialogClickListener implements View.OnClickListener {
	final BookNoteTextDialog dialog;

	DialogClickListener(BookNoteTextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 当笔记和监听均非空时才进行相应处理并关闭对话框
		if (dialog.bookNote != null && dialog.listener != null) {
			dialog.listener.onEdit(dialog.bookNote);
			dialog.dismiss();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
