/*
 * Runs when a TTS dialog is cancelled. It clears the male, female and TTS red-point flags, asks
 * the player's ttsView to reset its common roles and asks the reader callback to reset the reading
 * state. Either reset is skipped when its target is absent.
 */
package com.obletec.reader.tts;

import android.content.DialogInterface;

import com.obletec.utils.preferences.AppPreferences;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogCreatedListener owner;

    DialogCancelListener(DialogCreatedListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AppPreferences.setShowRedpointMale(false);
        AppPreferences.setShowRedpointFemale(false);
        AppPreferences.setShowRedpointTts(false);
        if (this.owner.owner.ttsView != null) {
            this.owner.owner.ttsView.resetCommonRoles();
        }
        if (this.owner.owner.readerCallback != null) {
            this.owner.owner.readerCallback.resetReadingState();
        }
    }
}
