/*
 * Click handler that opens PhotoSelectActivity for a result with request code 0, passing the
 * activity's maxSize as the "max_size" extra.
 */
package com.obletec.comment.ui;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AlbumClickListener implements View.OnClickListener {
	final CommentPicForCiticActivity activity;

	AlbumClickListener(CommentPicForCiticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The enter and exit trace calls bracket the whole handler body for NBS click tracing.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent = new Intent(activity, PhotoSelectActivity.class);
		intent.putExtra("max_size", activity.maxSize);
		// The picked result returns to the activity's onActivityResult under request code 0.
		activity.startActivityForResult(intent, 0);
		NBSEventTraceEngine.onClickEventExit();
	}
}
