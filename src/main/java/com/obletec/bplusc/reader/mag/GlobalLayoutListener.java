package com.obletec.bplusc.reader.mag;

import android.view.ViewTreeObserver;

/**
 * Layout listener of the reader's content layout. A new layout can move the tools bar and the
 * progress bar, so a progress popup that is showing is placed again above them.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MagazineReader reader;

	GlobalLayoutListener(MagazineReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onGlobalLayout() {
		MagazineReader.repositionProgressPopup(reader);
	}
}
