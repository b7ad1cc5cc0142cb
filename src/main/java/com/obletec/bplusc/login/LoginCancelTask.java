/*
 * LoginCallback subclass that reports a login's completion or cancellation to the manager's
 * pending callback. It then clears that callback and the manager's handler.
 */
package com.obletec.bplusc.login;

import android.os.Message;

class LoginCancelTask extends LoginCallback {
    final MiguLoginManager manager;

    LoginCancelTask(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }

    public void execute() {
        if (this.manager.pendingCallback != null) {
            Message msg = Message.obtain();
            // Normal completion is reported as what 1.
            msg.what = 1;
            this.manager.pendingCallback.handleMessage(msg);
            MiguLoginManager.resetPendingCallback(this.manager);
        }
        this.manager.clearHandler();
    }

    public void onCancel() {
        if (this.manager.pendingCallback != null) {
            // The cancel message (what 5, arg1 -1) is sent only when the login model allows
            // cancelling, but the pending callback is reset either way.
            if (MiguLoginManager.loginModel.cancelEnabled) {
                Message message = Message.obtain();
                message.what = 5;
                message.arg1 = -1;
                this.manager.pendingCallback.handleMessage(message);
            }
            MiguLoginManager.resetPendingCallback(this.manager);
        }
        this.manager.clearHandler();
    }
}
