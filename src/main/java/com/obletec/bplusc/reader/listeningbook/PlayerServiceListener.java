/*
 * Forwards the service's PlaybackController calls to its countdown timer when one exists; seekTo
 * and start do nothing else. setListener also pauses playback that is running, so installing a
 * timer listener acts as a stop: notification play icon, bookMode cleared and the disc stopped.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.listenbook.CountdownTimer;
import com.obletec.listenbook.PlaybackController;
import com.renvilia.reader.ui.R;

final class PlayerServiceListener implements PlaybackController {
    final PlayerService service;
    
    PlayerServiceListener(PlayerService playerservice) {
        service = playerservice;
    }

    @Override
    public final void seekTo(long l) {
        if (service.timer != null) {
            service.timer.seekTo(l);
        }
    }

    @Override
    public final void setListener(CountdownTimer countdowntimer) {
        if (service.timer != null) {
            service.timer.setListener(countdowntimer);
        }
        if (PlayerService.getController() != null && PlayerService.getController().isPlaying()) {
            PlayerService.getController().pause2();
            // The notification is rebuilt with the play icon only when both the remote views and
            // the builder exist.
            if (service.remoteViews != null) {
                service.remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.listenbook_play_notification);
                if (service.notificationBuilder != null) {
                    service.notificationBuilder.setContent(service.remoteViews);
                    service.startNotification();
                    service.refreshNotification();
                }
            }
            ListeningBookManager.getInstance().bookMode = false;
            // Page 1 of the activity's pager must be a ListeningDiskFragment, or the cast throws.
            if (ListeningBookActivity.getInstance() != null) {
                ((ListeningDiskFragment)ListeningBookActivity.getInstance().pagerAdapter.getItem(1)).stopDiscIfPaused();
            }
        }
    }

    @Override
    public final void start() {
        if (service.timer != null) {
            service.timer.start();
        }
    }
}
