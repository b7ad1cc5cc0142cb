package com.obletec.bplusc.reader.fm;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.obletec.web.R;

/**
 * Opens a programme's stream on a worker thread: the service's MediaPlayer is reset, given the
 * address and its listeners, and prepared; RadioPreparedListener starts it.
 */
final class PlayUrlRunnable implements Runnable {
    final RadioFMService service;

    final String url;

    PlayUrlRunnable(RadioFMService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public final void run() {
        MediaPlayer player = service.mediaPlayer;
        if (service.stopped || player == null) {
            return;
        }
        try {
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(service.preparedListener);
            player.setOnCompletionListener(service.completionListener);
            player.setOnErrorListener(service.errorListener);
            player.setOnInfoListener(service.infoListener);
            player.setDataSource(url);
            service.playState = 1;
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            service.playState = 0;
            service.handler.obtainMessage(RadioHandler.PLAY_ERROR,
                    service.getResources().getString(R.string.radio_fm_no_on_air)).sendToTarget();
        }
    }
}
