/*
 * Relays tap events from the pager's adapter to the owning PagerComicView's PageTapListener, and
 * does nothing while no listener is set.
 */
package com.mitemex.comicplayer.view.pager;

import com.mitemex.comicplayer.view.pager.adapter.PagerComicViewAdapter;

final class AdapterCallbackBridge implements PagerComicViewAdapter.OnPageTapListener {

	/**
	 * The owner's listener field is read on every tap, so a listener set after this bridge is
	 * created is still used.
	 */
	final PagerComicView owner;

	AdapterCallbackBridge(PagerComicView owner) {
		this.owner = owner;
	}

	@Override
	public final void onLeftTap() {
		if (owner.pageTransformListener != null) {
			owner.pageTransformListener.onLeftTap();
		}
	}

	@Override
	public final void onRightTap() {
		if (owner.pageTransformListener != null) {
			owner.pageTransformListener.onRightTap();
		}
	}

	@Override
	public final void onCenterTap() {
		if (owner.pageTransformListener != null) {
			owner.pageTransformListener.onCenterTap();
		}
	}

	@Override
	public final void onLongPress() {
		// A long press is reported to the tap listener as onUserInteraction.
		if (owner.pageTransformListener != null) {
			owner.pageTransformListener.onUserInteraction();
		}
	}
}
