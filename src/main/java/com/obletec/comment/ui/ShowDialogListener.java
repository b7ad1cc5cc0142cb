/*
 * Opens a new AlbumCapturePopup at the bottom centre of the edit screen's main view and keeps it
 * in picturePopup, which CommentEditClickListener dismisses before handling capture or album taps.
 */
package com.obletec.comment.ui;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obletec.bplusc.bookshelf.AlbumCapturePopup;
import com.obletec.settings.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShowDialogListener implements View.OnClickListener {
	final CommentEditActivity activity;

	ShowDialogListener(CommentEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A new popup is built on every click, replacing the previous reference; the activity's
		// clickListener is handed to it.
		activity.picturePopup = new AlbumCapturePopup(activity, activity.clickListener);
		// Resize mode lets the window shrink for the soft keyboard rather than being covered by
		// it.
		activity.picturePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		activity.picturePopup.showAtLocation((View) activity.findViewById(R.id.setting_customer_mainview),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		NBSEventTraceEngine.onClickEventExit();
	}
}
