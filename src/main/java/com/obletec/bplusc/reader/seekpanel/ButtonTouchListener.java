package com.obletec.bplusc.reader.seekpanel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.common.R;

final class ButtonTouchListener implements View.OnTouchListener {
	final SeekControlPanel panel;

	ButtonTouchListener(SeekControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// 0 = ACTION_DOWN, 2 = ACTION_MOVE: show the pressed background while touched
		if ((event.getAction() == 0) || (event.getAction() == 2)) {
			if (view.equals(panel.prevButton)) {
				this.panel.prevButton.setBackgroundDrawable(this.panel.context.getResources().getDrawable(R.drawable.tools_bar_icon_bg_pressed_night));
			} else if (view.equals(panel.nextButton)) {
				this.panel.nextButton.setBackgroundDrawable(this.panel.context.getResources().getDrawable(R.drawable.tools_bar_icon_bg_pressed_night));
			}
		} else {
			if (this.panel.prevButton != null)
				this.panel.prevButton.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			if (this.panel.nextButton != null)
				this.panel.nextButton.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		}
		// Returns false so the click listeners still receive the tap.
		return false;
	}
}
