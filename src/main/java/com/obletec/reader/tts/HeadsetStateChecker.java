/*
 * Turns the AI switch on when audio goes to a headset, checking a wired headset first and falling
 * back to the Bluetooth headset profile. It only ever switches on, never off.
 */
package com.obletec.reader.tts;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

/**
 * Checks if a wired or Bluetooth headset is connected,
 * and if so turns on the AI switch.
 */
final class HeadsetStateChecker implements Runnable {
    final TtsBottomBar owner;

    HeadsetStateChecker(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A released owner has no context, so running after release does nothing.
        if (owner.context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) owner.context.getSystemService(Context.AUDIO_SERVICE);
        boolean headsetConnected = audioManager.isWiredHeadsetOn();
        if (!headsetConnected) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Devices without Bluetooth return a null adapter, leaving the wired result false.
            if (adapter != null) {
                headsetConnected = BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(
                        BluetoothProfile.HEADSET);
            }
        }
        if (headsetConnected) {
            // setChecked(true) fires the switch's change listener only if the switch was off.
            owner.aiSwitch.setChecked(true);
        }
    }
}
