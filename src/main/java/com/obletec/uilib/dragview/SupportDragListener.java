/*
 * Relays slide events for SupportActivity: a release calls onDraginFinished, and a slide over a
 * DragRightView passes the up flag to it and also calls hideMMtitle when sliding up.
 */
package com.obletec.uilib.dragview;

import android.view.View;

final class SupportDragListener implements ContentWraperView.SlideCallback {
	final SupportActivity activity;

	SupportDragListener(SupportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReleased() {
		this.activity.onDraginFinished();
	}

	@Override
	public final void onSlide(View view, boolean slideUp) {
		if (view instanceof DragRightView){
			((DragRightView) view).setSlidingUp(slideUp);
			if (slideUp) {
				this.activity.hideMMtitle();
			}
		}

	}
}
