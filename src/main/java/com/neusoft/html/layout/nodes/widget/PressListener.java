/*
 * Callback that Button2.setPressed invokes only when a button's pressed state actually changes.
 */
package com.neusoft.html.layout.nodes.widget;

public interface PressListener
{
    void onPressedChanged(Button2 button, boolean pressed);
}
