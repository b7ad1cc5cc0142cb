package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the audio focus broadcasts that RadioFMService registers for and hands them to
 * RadioFMService.handleAudioFocusAction.
 */
final class AudioFocusReceiver extends BroadcastReceiver {
    final RadioFMService service;

    AudioFocusReceiver(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        RadioFMService.handleAudioFocusAction(service, intent);
    }
}
