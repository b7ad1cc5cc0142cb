/*
 * Shows the emoticon layout's container, then opens the soft keyboard on the comment field with a
 * delay.
 */
package com.obletec.comment.ui;

import com.obletec.emoticonkeyboard.utils.EmoticonsKeyboardUtils;

final class ShowKeyboardRunnable implements Runnable {
	final CommentEditForWebActivity activity;

	ShowKeyboardRunnable(CommentEditForWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.emoticonsLayout.showContainer();
		EmoticonsKeyboardUtils.openSoftKeyboardDelay(activity.commentEdit);
	}
}
