/*
 * Touch listener that consumes only ACTION_OUTSIDE events and passes every other action on to
 * normal handling.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

final class ToolsBarTouchListener implements View.OnTouchListener {
	final ToolsBar toolsBar;
	
	ToolsBarTouchListener(final ToolsBar toolsBar) {
		this.toolsBar = toolsBar; 
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		new StringBuilder("setTouchInterceptor() event = ").append(event.getAction());
		// consume touches that land outside the popup
		return event.getAction() == MotionEvent.ACTION_OUTSIDE;
	}
}
