/*
 * Click handler that empties the reply input by setting its text to null, then dismisses the reply
 * dialog.
 */
package com.obletec.booknote.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 清空输入并关闭对话框
 */
@NBSInstrumented
final class ReplyClearClickListener implements View.OnClickListener {
	final AddNoteReplyDialog dialog;
	ReplyClearClickListener(AddNoteReplyDialog mAddNoteReplyDialog) {
		dialog = mAddNoteReplyDialog;
	}
	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.addNoteReplyContent.setText(null);
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
