/*
 * Forwards the function keyboard's pop event to the edit activity, ignoring the popped height.
 */
package com.obletec.comment.ui;

import com.obletec.emoticonkeyboard.widget.FuncLayout;

final class FuncKeyBoardListener implements FuncLayout.OnFuncKeyBoardListener {
	final CommentEditActivity activity;

	FuncKeyBoardListener(CommentEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnFuncPop(int height) {
		activity.onFuncKeyboardPop();

	}

	/**
	 * Closing needs no handling here.
	 */
	@Override
	public void OnFuncClose() {
		
	}
}
