/*
 * Send-button handler for a comment: it returns silently with no pageId, shows a network-error
 * toast when offline, and otherwise shows the upload dialog, prepares the images and either
 * publishes or hides the dialog again.
 */
package com.obletec.comment.ui;

import android.text.TextUtils;
import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CommentSendListener implements View.OnClickListener {
	final CommentEditActivity activity;

	CommentSendListener(CommentEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (TextUtils.isEmpty(activity.pageId)) {
			// Each early return calls onClickEventExit itself so trace enter and exit stay paired.
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToast(activity, activity.getString(R.string.network_error_hint));
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		// Shown before prepareImages so the dialog is up during image preparation.
		CommentEditActivity.showUploadDialog(activity);

		if (activity.prepareImages()) {
			CommentEditActivity.publishComment(activity);
		} else {
			// Closed here because publishComment, whose callback would close it, is not reached.
			CommentEditActivity.dismissUploadDialog(activity);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
