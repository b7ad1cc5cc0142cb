/*
 * Click handler that finishes the owning CommentPicForCiticActivity, bracketed by NBS click-event
 * tracing.
 */
package com.obletec.comment.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CloseClickListener implements View.OnClickListener {
	final CommentPicForCiticActivity activity;

	CloseClickListener(CommentPicForCiticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// No result is set by this handler before finishing.
		activity.finish();
		NBSEventTraceEngine.onClickEventExit();
	}
}
