/*
 * Receives a TouchWidget when a single tap activates it.
 */
package com.neusoft.html.layout.nodes.widget;

public interface WidgetActionListener {
	void onActivated(TouchWidget node);
}
