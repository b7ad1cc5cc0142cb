/*
 * Runs ErrorDialogManager's registered callbacks when a message with what -1 or 1 arrives; every
 * other what value is ignored.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class UpdateCheckerCancelHandler extends Handler {
    final ErrorDialogManager updateChecker;
    
    UpdateCheckerCancelHandler(ErrorDialogManager updateChecker) {
        super();
        this.updateChecker = updateChecker;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case -1:
        case 1: {
            // Skipped when callbacks is null.
            if(ErrorDialogManager.callbacks != null) {
                ErrorDialogManager.invokeCallbacks();
            }
            
            break;
        }
        default: {
            return;
        }
        }
    }
}
