/*
 * Edit button handler in the note operation dialog. It forwards the dialog's note to the
 * observer's editBookNote when an observer exists, then dismisses the dialog either way.
 */
package com.obletec.booknote.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击编辑的回调接口
 */
@NBSInstrumented
final class NoteEditClickListener implements View.OnClickListener {
	final NoteInfoOperateDialog dialog;
	NoteEditClickListener(NoteInfoOperateDialog mDialog) {
		dialog = mDialog;
	}
	@Override
	public final void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		if(dialog.mNoteInfoObserver != null) {
			dialog.mNoteInfoObserver.editBookNote(dialog.mNoteInfo);
		}
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
