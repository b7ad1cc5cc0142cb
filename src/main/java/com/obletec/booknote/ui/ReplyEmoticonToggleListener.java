/*
 * Click handler that toggles the reply dialog's emoticon keyboard by calling switchKeyBoard on it.
 */
package com.obletec.booknote.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 表情点击回调接口
 */
@NBSInstrumented
final class ReplyEmoticonToggleListener implements View.OnClickListener {
	final AddNoteReplyDialog dialog;
	ReplyEmoticonToggleListener(AddNoteReplyDialog mAddNoteReplyDialog) {
		dialog = mAddNoteReplyDialog;
	}
	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.emoticonsKeyBoard.switchKeyBoard();
		NBSEventTraceEngine.onClickEventExit();
	}
}
