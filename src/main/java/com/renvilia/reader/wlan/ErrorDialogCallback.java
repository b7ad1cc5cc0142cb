/*
 * Declares one callback, resendRequest, which receives a boolean retry flag.
 */
package com.renvilia.reader.wlan;

public interface ErrorDialogCallback {
    public void resendRequest(boolean retry);
}
