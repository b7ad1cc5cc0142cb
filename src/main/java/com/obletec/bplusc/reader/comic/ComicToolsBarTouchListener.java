package com.obletec.bplusc.reader.comic;

import android.view.MotionEvent;
import android.view.View;

/**
 * ComicToolsBarTouchListener
 * 
 * Consumes only touch events that happen outside the ComicToolsBar window.
 *
 */
final class ComicToolsBarTouchListener implements View.OnTouchListener {
	/** The instance of ComicToolsBar. */
	final ComicToolsBar toolsBar;

	/**
	 * Constructor
	 * 
	 * @param tools
	 *            The instance of ComicToolsBar.
	 */
	ComicToolsBarTouchListener(ComicToolsBar tools) {
		this.toolsBar = tools;
	}

	/**
	 * Called when a touch event is dispatched to a view.
	 * 
	 * @param v
	 *            The view the touch event has been dispatched to.
	 * @param event
	 *            The MotionEvent object containing full information about the event.
	 * @return True if the event happened outside the window, false otherwise.
	 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
			new StringBuilder("setTouchInterceptor() event = ").append(event.getAction());
            // Only ACTION_OUTSIDE is consumed. Every touch inside the window returns false and
            // goes on to its views as usual.
            return event.getAction() == MotionEvent.ACTION_OUTSIDE; 
	}

}
