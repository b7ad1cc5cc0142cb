/*
 * After a layout pass, copies the measured height of the owner's mReceiptPhotoLayout into
 * mHeaderTriggerHeight, then unregisters itself so it runs once.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.view.ViewTreeObserver;

final class GlobalLayoutHeightListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	final XExpandableListView owner;

	GlobalLayoutHeightListener(XExpandableListView owner) {

		this.owner = owner;
	}

	public final void onGlobalLayout() {
		owner.mHeaderTriggerHeight = owner.mReceiptPhotoLayout.getHeight();
		owner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
