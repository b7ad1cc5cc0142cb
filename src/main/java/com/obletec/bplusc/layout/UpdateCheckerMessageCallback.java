/*
 * Handler.Callback form of UpdateCheckerHandler that forwards each message to
 * ErrorDialogManager.dispatchMessage.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class UpdateCheckerMessageCallback implements Handler.Callback {
    final ErrorDialogManager updateChecker;
    
    UpdateCheckerMessageCallback(ErrorDialogManager updateChecker) {
        super();
        this.updateChecker = updateChecker;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        ErrorDialogManager.dispatchMessage(this.updateChecker, msg);
        // Returning false lets the owning Handler's own handleMessage run after this callback.
        return false;
    }
}
