package com.obletec.bplusc.reader.recentlyread;

/**
 * KeyboardLayoutListener calls this on every global layout, so repeated values are possible.
 */
interface KeyboardVisibilityCallback {
    /**
     * Invoked whenever the soft keyboard changes its visibility.
     *
     * @param isOpen  Whether the keyboard is open.
     */
    public void onKeyboardVisibilityChanged(boolean isOpen);
}
