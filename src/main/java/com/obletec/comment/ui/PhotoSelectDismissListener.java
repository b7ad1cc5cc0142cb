/*
 * When the folder popup closes, restores the photo grid to full opacity and the content background
 * to white, undoing the dimming applied when it opened.
 */
package com.obletec.comment.ui;

import android.graphics.Color;
import android.widget.PopupWindow;

final class PhotoSelectDismissListener implements PopupWindow.OnDismissListener {
	final PhotoSelectActivity activity;

	PhotoSelectDismissListener(PhotoSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// 恢复背景颜色
		activity.gridView.setAlpha(1f);
		activity.contentLayout.setBackgroundColor(Color.WHITE);
	}
}
