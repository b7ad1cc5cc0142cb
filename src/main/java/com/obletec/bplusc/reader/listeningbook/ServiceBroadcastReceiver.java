/*
 * Hands every intent it receives, unchanged, to the player service's audio-focus handler. The
 * context argument is unused, and the receiver keeps no state beyond the service reference.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 将收到的广播交给 PlayerService 处理
 */
final class ServiceBroadcastReceiver extends BroadcastReceiver {

    final PlayerService playerService;

	ServiceBroadcastReceiver(PlayerService service) {
        this.playerService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        playerService.handleAudioFocusIntent(intent);
    }
}
