package com.obletec.common.audiofocus;

/**
 * Represents the listener to the focus.
 * Can be set to the AudioFocusManager
 */
public interface LostFocusListener {
	/**
	 * Notify the receiver that it has lost its focus right now.
	 */
	public void onLostFocus();
}
