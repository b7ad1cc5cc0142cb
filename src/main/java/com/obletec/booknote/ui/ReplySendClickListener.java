/*
 * Send handler for the reply dialog. It ignores clicks within 1000 ms of a previous one and trims
 * the input. It shows a toast if the text is empty or longer than 100 characters; otherwise it
 * passes the trimmed text to the dialog callback's addNoteReply.
 */
package com.obletec.booknote.ui;

import android.text.TextUtils;
import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.obletec.utils.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

/**
 * 点击发送
 */
@NBSInstrumented
final class ReplySendClickListener implements View.OnClickListener {
	final AddNoteReplyDialog dialog;
	ReplySendClickListener(AddNoteReplyDialog mAddNoteReplyDialog) {
		dialog = mAddNoteReplyDialog;
		
	}
	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (ClickThrottle.isRapidClickWithin(1000)) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		String replyContent = dialog.addNoteReplyContent.getText().toString().trim();
		if (TextUtils.isEmpty(replyContent)) {
			ToastUtil.showToast(dialog.mContext, dialog.mContext.getResources().getString(R.string.book_note_reply_content_empty));
		} else if (replyContent.length() > 100) {
			ToastUtil.showToast(dialog.mContext, dialog.mContext.getResources().getString(R.string.book_note_reply_content_hint));
		} else {
			dialog.mCallBack.addNoteReply(replyContent);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
