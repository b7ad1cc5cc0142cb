/*
 * Forwards every received broadcast intent to TTSPlayer.handleAudioFocusIntent along with the
 * player it was built for, and does no filtering of its own.
 */
package com.obletec.reader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TtsPlayerBroadcastReceiver extends BroadcastReceiver {
    final TTSPlayer player;

    TtsPlayerBroadcastReceiver(TTSPlayer player) {
        this.player = player;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        TTSPlayer.handleAudioFocusIntent(this.player, intent);
    }
}
