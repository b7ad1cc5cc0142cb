/*
 * Tracks whether a row checkbox is being pressed by setting the adapter's touching flag on touch
 * down. The flag is cleared on cancel or on a release outside the view's bounds.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.MotionEvent;
import android.view.View;

final class CheckBoxTouchListener implements View.OnTouchListener {
	final ChapterListAdapter adapter;

	CheckBoxTouchListener(ChapterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			adapter.touching = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			adapter.touching = false;
			break;
		case MotionEvent.ACTION_UP:
			// A release inside the bounds leaves the flag set; the click that follows clears it in
			// AdapterCheckListener.
			if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
				adapter.touching = false;
			}
			break;
		default:
			break;
		}
		// Returning false lets the checkbox keep handling the touch and perform its click.
		return false;
	}
}
