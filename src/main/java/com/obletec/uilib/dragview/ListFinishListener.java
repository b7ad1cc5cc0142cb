/*
 * Closes the list activity through finishWithoutAnim once the SlidingView calls onEdgeReached, so
 * finish()'s exit animation is not played.
 */
package com.obletec.uilib.dragview;

final class ListFinishListener implements ContentWraperView.ReleaseListener {
	final SupportListActivity activity;

	ListFinishListener(SupportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onEdgeReached() {
		this.activity.finishWithoutAnim();
	}
}
