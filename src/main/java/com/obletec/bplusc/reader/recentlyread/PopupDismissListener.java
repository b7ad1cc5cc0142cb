/*
 * When the popup it is attached to closes, makes the activity's security question layout visible
 * again, and does nothing while that layout is still null.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final MySpaceSetSecurityQuestionActivity activity;

	PopupDismissListener(final MySpaceSetSecurityQuestionActivity activity) {
		this.activity = activity;
	}

	// Show the question selector again once the popup is closed
	@Override
	public final void onDismiss() {
		if (activity.securityQuestionLayout != null) {
			activity.securityQuestionLayout.setVisibility(View.VISIBLE);
		}
	}
}
