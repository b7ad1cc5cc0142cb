/*
 * Touch listener for the root view of AlbumCapturePopup. When a touch is released above the top of
 * pop_layout and the popup is showing, it dismisses the popup. It returns true for every event, so
 * it consumes all touches on the root view.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.web.R;

final class PopupTouchListener2 implements View.OnTouchListener
{
	final AlbumCapturePopup popup;
	PopupTouchListener2(AlbumCapturePopup albumCapturePopup) 
	{
		popup = albumCapturePopup;
	}


	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		int height = popup.view.findViewById(R.id.pop_layout)
				.getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			if (y < height) 
			{
				if(popup.isShowing())
				    popup.dismiss();
			}
		}
		return true;
	}
}
