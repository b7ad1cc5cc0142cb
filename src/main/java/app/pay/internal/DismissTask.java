/*
 * Timer task scheduled by BindSuccessDialog. It clears the dialog's timer field, dismisses the
 * dialog, then runs the dialog's callback when one is set.
 */
package app.pay.internal;

import java.util.TimerTask;

final class DismissTask extends TimerTask {

    private BindSuccessDialog dialog;

    DismissTask(BindSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.timer = null;
        dialog.dismiss();
        if(dialog.callback != null) {
            dialog.callback.callback();
        }
    }

}
