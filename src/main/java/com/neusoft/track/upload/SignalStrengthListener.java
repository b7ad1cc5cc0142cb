/*
 * Stores each GSM signal strength the system reports on the registrar's AuthManager as a decimal
 * string, replacing the previous value.
 */
package com.neusoft.track.upload;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalStrengthListener extends PhoneStateListener {
    final SignalListenerRegistrar starter;

    SignalStrengthListener(SignalListenerRegistrar starter) {
        this.starter = starter;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength strength) {
        // For example, a reading of 14 is stored as "14".
        starter.owner.signalStrength = new StringBuilder(String.valueOf(strength.getGsmSignalStrength())).toString();
    }
}
