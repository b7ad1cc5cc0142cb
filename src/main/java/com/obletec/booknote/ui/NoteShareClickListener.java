/*
 * Share button handler in the note operation dialog. It hands the dialog's note to the observer's
 * shareBookNote when an observer is set, then dismisses the dialog regardless.
 */
package com.obletec.booknote.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 分享点击回调
 */
	@NBSInstrumented
	final class NoteShareClickListener implements View.OnClickListener {
		final NoteInfoOperateDialog dialog;
		NoteShareClickListener(NoteInfoOperateDialog mDialog) {
			dialog = mDialog;
		}
		@Override
		public final void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			if(dialog.mNoteInfoObserver != null) {
				dialog.mNoteInfoObserver.shareBookNote(dialog.mNoteInfo);
			}
			dialog.dismiss();
			NBSEventTraceEngine.onClickEventExit();
		}

	}
