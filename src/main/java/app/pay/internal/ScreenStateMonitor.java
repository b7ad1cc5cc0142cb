/*
 * Wraps a broadcast receiver that turns screen-off and user-present broadcasts into ScreenListener
 * calls; screen-on and other actions are ignored. Registering the receiver and setting listener
 * are left to the caller. listener must be set before either of those two broadcasts arrives.
 */
package app.pay.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateMonitor {

    public ScreenListener listener;
    public Context context;
    public ScreenReceiver receiver;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        this.receiver = new ScreenReceiver();
    }

    public interface ScreenListener {
        void onScreenOff();

        void onUserPresent();
    }

    public final class ScreenReceiver extends BroadcastReceiver {
        /**
         * Holds only the most recent action; every broadcast overwrites it.
         */
        private String action = null;

        private ScreenReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            this.action = intent.getAction();
            // Screen-on is ignored; only USER_PRESENT leads to onUserPresent.
            if ("android.intent.action.SCREEN_ON".equals(this.action))
                return;
            if ("android.intent.action.SCREEN_OFF".equals(this.action)) {
                ScreenStateMonitor.this.listener.onScreenOff();
                return;
            }
            if ("android.intent.action.USER_PRESENT".equals(this.action)) {
                ScreenStateMonitor.this.listener.onUserPresent();
                return;
            }
        }
    }
}
