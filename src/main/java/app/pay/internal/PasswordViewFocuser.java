/*
 * Gives a GridPasswordView focus and, 200 ms later, shows the soft keyboard for it using a
 * one-shot Timer thread. The static method needs no instance, and the context field is only
 * stored.
 */
package app.pay.internal;

import android.content.Context;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

import java.util.Timer;
import java.util.TimerTask;

public final class PasswordViewFocuser {
    public Context context;

    public PasswordViewFocuser(Context context) {
        this.context = context;
    }

    public static void focusPasswordView(GridPasswordView passwordView) {
        // Both focusable flags are set before requestFocus, because a view that is not focusable
        // in touch mode does not take focus while the device is in touch mode.
        passwordView.getViewArr().setFocusable(true);
        passwordView.getViewArr().setFocusableInTouchMode(true);
        passwordView.getViewArr().requestFocus();
        final Timer timer = new Timer();
        final TimerTask showKeyboardTask = new ShowKeyboardTask(passwordView);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    showKeyboardTask.run();
                } finally {
                    // Cancelling in finally ends the timer's thread even if showing the keyboard
                    // throws.
                    timer.cancel();
                }
            }
        }, 200L);
    }

}
