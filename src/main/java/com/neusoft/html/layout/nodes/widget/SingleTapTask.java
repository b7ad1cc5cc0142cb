/*
 * Delivers a deferred single tap at the widget's stored down point, then clears its pending-tap
 * state.
 */
package com.neusoft.html.layout.nodes.widget;

class SingleTapTask implements Runnable {
	final TouchWidget widget;

	SingleTapTask(TouchWidget widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		widget.onSingleTap(widget.downX, widget.downY);
		widget.tapPending = false;
		widget.singleTapTask = null;
	}

}
