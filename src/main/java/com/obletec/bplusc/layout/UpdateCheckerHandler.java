/*
 * Passes every message it receives, together with its ErrorDialogManager, to
 * ErrorDialogManager.dispatchMessage on the Looper of the creating thread.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class UpdateCheckerHandler extends Handler {
    final ErrorDialogManager updateChecker;
   
    UpdateCheckerHandler(ErrorDialogManager updateChecker) {
        super();
        this.updateChecker = updateChecker;
    }

    @Override
    public final void handleMessage(Message msg) {
        ErrorDialogManager.dispatchMessage(this.updateChecker, msg);
    }

}
