/*
 * Relays slide events for SupportListActivity: a release calls the static onListDragFinished hook,
 * and each slide over a DragRightView passes the up flag to that view.
 */
package com.obletec.uilib.dragview;

import android.view.View;

final class ListDragListener implements ContentWraperView.SlideCallback {
	final SupportListActivity activity;
	ListDragListener(SupportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReleased() {
		SupportListActivity.onListDragFinished();
	}

	@Override
	public final void onSlide(View view, boolean slideUp) {
		if(view instanceof DragRightView) {
			((DragRightView) view).setSlidingUp(slideUp);
		}

	}
}
