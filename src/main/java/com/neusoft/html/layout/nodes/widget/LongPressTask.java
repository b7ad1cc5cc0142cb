/*
 * Delayed task that marks its widget as long-pressed, but only if the widget allows long presses.
 */
package com.neusoft.html.layout.nodes.widget;

class LongPressTask implements Runnable {
	final TouchWidget widget;

	LongPressTask(TouchWidget widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		if (widget.canLongPress())
			widget.longPressed = true;
	}
}
