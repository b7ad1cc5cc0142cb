package com.obletec.bplusc.reader.listeningbook.download;

import android.view.MotionEvent;
import android.view.View;

/**
 * Marks a checkbox press so setChapters holds off. Returns false so the checkbox still toggles and
 * receives the click.
 */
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
		default:
			break;
		}
		return false;
	}
}
