/*
 * Registers a SignalStrengthListener with the system telephony service so later signal-strength
 * updates reach this registrar's AuthManager.
 */
package com.neusoft.track.upload;

import android.telephony.TelephonyManager;

final class SignalListenerRegistrar implements Runnable {
    final AuthManager owner;

    SignalListenerRegistrar(AuthManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // 256 = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
        ((TelephonyManager) owner.context.getSystemService("phone"))
                .listen(new SignalStrengthListener(this), 256);
    }
}
