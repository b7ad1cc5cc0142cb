/*
 * Gives the panel's previous or next chapter button a pressed background while a finger is down or
 * moving on it. On any other touch action, such as up or cancel, both buttons go back to plain
 * black.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.common.R;

final class ControlButtonTouchListener implements View.OnTouchListener {
	final ListeningSeekPanel panel;

	ControlButtonTouchListener(ListeningSeekPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				|| (event.getAction() == MotionEvent.ACTION_MOVE)) {
			// Only the touched button changes; a view that is neither button is left as it is on
			// down or move.
			if (v.equals(panel.prevButton)) {
				panel.prevButton
						.setBackgroundDrawable(panel.context
								.getResources()
								.getDrawable(
										R.drawable.tools_bar_icon_bg_pressed_night));
			} else if (v.equals(panel.nextButton)) {
				panel.nextButton
						.setBackgroundDrawable(panel.context
								.getResources()
								.getDrawable(
										R.drawable.tools_bar_icon_bg_pressed_night));
			}
		} else {
			if (panel.prevButton != null) {
				panel.prevButton.setBackgroundDrawable(new ColorDrawable(
						Color.BLACK));
			}
			if (panel.nextButton != null) {
				panel.nextButton.setBackgroundDrawable(new ColorDrawable(
						Color.BLACK));
			}
		}
		// Returning false leaves the click to the button, so PrevChapterClickListener and
		// NextChapterClickListener still fire.
		return false;
	}
}
