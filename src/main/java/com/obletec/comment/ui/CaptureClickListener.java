/*
 * Click handler that asks the activity's photoHelper to capture a photo, passing 0, bracketed by
 * NBS click-event tracing.
 */
package com.obletec.comment.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CaptureClickListener implements View.OnClickListener {
	final CommentPicForCiticActivity activity;

	CaptureClickListener(CommentPicForCiticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The argument 0 matches the request code the album listener uses.
		activity.photoHelper.capturePhoto(0);
		NBSEventTraceEngine.onClickEventExit();
	}
}
