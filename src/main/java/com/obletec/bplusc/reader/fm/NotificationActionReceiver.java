package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The play and next buttons of the radio's notification (RadioNotificationView).
 */
final class NotificationActionReceiver extends BroadcastReceiver {
    final RadioFMService service;

    NotificationActionReceiver(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_radio_notifaction_play_b+ccom.ophone.reader.ui".equals(action)) {
            service.togglePlay();
        } else if ("action_radio_notifaction_next_b+ccom.ophone.reader.ui".equals(action)) {
            service.playNext();
        }
    }
}
