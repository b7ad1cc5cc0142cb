package com.obletec.bplusc.reader.comic;

import android.view.MotionEvent;
import android.view.View;

/**
 * ComicToolsBarTouchBlocker
 * 
 * Consumes every touch event on the ComicToolsBar area.
 *
 */
final class ComicToolsBarTouchBlocker implements View.OnTouchListener {
	/** The instance of ComicToolsBar. */
	final ComicToolsBar toolsBar;
	
	/**
	 * Constructor.
	 * 
	 * @param tools
	 *            The instance of ComicToolsBar.
	 */
	ComicToolsBarTouchBlocker(ComicToolsBar tools) {
		this.toolsBar = tools;
	}
	
	
	/**
     * Called when a touch event is dispatched to a view. 
     * 
     * @param v
     *            The view the touch event has been dispatched to.
     * @param event
     *            The MotionEvent object containing full information about
     *            the event.
     * @return Always true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every event of every action, so touches on the tools bar
			// area never reach the views beneath it.
			return true;
	}

}
