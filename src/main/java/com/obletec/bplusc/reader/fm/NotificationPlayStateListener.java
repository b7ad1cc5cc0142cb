package com.obletec.bplusc.reader.fm;

import com.obletec.listenbook.PlayStateListener;
import com.renvilia.reader.ui.R;

/**
 * The radio notification's play button follows the radio: pause while it plays, play while it
 * is paused.
 */
final class NotificationPlayStateListener implements PlayStateListener {
    final RadioNotificationView view;

    NotificationPlayStateListener(RadioNotificationView view) {
        this.view = view;
    }

    @Override
    public final void onPlayerSwitched(int playerType) {
    }

    @Override
    public final void onPlay() {
        view.setImageViewResource(R.id.status_bar_play, R.drawable.listenbook_pause_notification);
        refresh();
    }

    @Override
    public final void onPause() {
        view.setImageViewResource(R.id.status_bar_play, R.drawable.listenbook_play_notification);
        refresh();
    }

    private void refresh() {
        if (RadioFMService.getInstance() != null) {
            RadioFMService.getInstance().refreshNotification();
        }
    }
}
