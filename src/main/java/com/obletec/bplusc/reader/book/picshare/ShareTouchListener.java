/*
 * Gives share rows a pressed look: touch down paints the highlight color from resources, touch up
 * or cancel resets the row to white, and moves change nothing. Returning false leaves the event
 * unconsumed, so taps still reach the dialog's click listener.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.web.R;

final class ShareTouchListener implements View.OnTouchListener {
	final  ShareListDialog dialog;
	
	ShareTouchListener(ShareListDialog dialog) {
		this.dialog  = dialog;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(dialog.context.getResources().getColor(R.color.title_bar_button_click_bg));
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.WHITE);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			break;
		default:
			break;
		}

		return false;
	}
}
