/*
 * A touch interceptor that consumes only ACTION_OUTSIDE events, meaning touches outside the
 * window, by returning true. Every other action returns false and follows the default handling.
 */
package com.obletec.bplusc.reader.comic;

import android.view.MotionEvent;
import android.view.View;

final class TouchInterceptListener implements View.OnTouchListener {

	final ComicReader reader;

	TouchInterceptListener(ComicReader reader) {
		this.reader = reader;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		new StringBuilder("setTouchInterceptor() event = ").append(event.getAction());
		
		if((event.getAction() == MotionEvent.ACTION_OUTSIDE)){
			return true;  
        } 
		return false;
	}
}
