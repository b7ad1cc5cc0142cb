package com.obletec.bplusc.layout;

/**
 * Told by KeyboardLayoutListener whenever the soft keyboard shows or hides.
 */
interface KeyboardStateListener {
    void onKeyboardStateChanged(boolean visible);
}
