/*
 * Switches the send button's image between its enabled and disabled look as the web comment text
 * changes; only the image changes, not the enabled state.
 */
package com.obletec.comment.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.renvilia.reader.ui.R;

final class WebCommentTextWatcher implements TextWatcher {
	final CommentEditForWebActivity activity;


	WebCommentTextWatcher(CommentEditForWebActivity activity) {
		this.activity = activity;
	}


	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 设置发送按钮的状态
		if (!TextUtils.isEmpty(s.toString()) && s.toString().trim().length() >= 5) {
			activity.sendButton.setImageResource(R.drawable.send_comment);
		} else {
			activity.sendButton.setImageResource(R.drawable.send_comment_unclickalbe);
		}
	}
}
