/*
 * Finishes the owning activity through endToFinish when the SlidingView calls onEdgeReached.
 */
package com.obletec.uilib.dragview;

final class ActivityFinishListener implements ContentWraperView.ReleaseListener {
	final SupportActivity activity;

	ActivityFinishListener(SupportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onEdgeReached() {
		this.activity.endToFinish();
	}
}
