/*
 * Touch listener that consumes every event, so the view's own touch and click handling never runs.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

final class ToolsBarTouchBlocker implements View.OnTouchListener {
	final ToolsBar toolsBar;
	
	ToolsBarTouchBlocker(final ToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		return true;
	}
}
