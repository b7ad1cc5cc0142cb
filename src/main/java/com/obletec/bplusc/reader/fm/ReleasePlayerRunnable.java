package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

/**
 * Stops and releases the service's MediaPlayer on a worker thread when the radio closes.
 */
final class ReleasePlayerRunnable implements Runnable {
    final RadioFMService service;

    ReleasePlayerRunnable(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        RadioFMService.markStopped(service);
        MediaPlayer player = service.mediaPlayer;
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.release();
        service.playState = 5;
    }
}
