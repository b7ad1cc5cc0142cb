package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

import com.obletec.utils.database.entity.RadioProgram;

/**
 * The stream is ready: it starts (a replay where it was left), the panel stops loading and shows
 * it playing, and the progress of an FM programme ("7") is shown each second.
 */
final class RadioPreparedListener implements MediaPlayer.OnPreparedListener {
    final RadioFMService service;

    RadioPreparedListener(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        if (service.stopped) {
            return;
        }
        RadioProgram program = service.currentProgram;
        // A live stream starts where it is; an FM programme or a replay goes on where it was left.
        boolean replay = program != null && ("7".equals(RadioPlayerManager.getInstance().getContentType())
                || service.playAddr != null && !service.playAddr.equals(program.getPlayUrl()));
        if (replay && program.getPlayPosition() != null) {
            try {
                int position = Integer.parseInt(program.getPlayPosition());
                if (position > 0 && position < player.getDuration()) {
                    player.seekTo(position);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        player.start();
        service.playState = 2;
        RadioFMService.setLoading(false);
        RadioFMService.updatePlaying(service, true);
        service.updateNavigation();
        if ("7".equals(RadioPlayerManager.getInstance().getContentType())) {
            service.handler.removeCallbacks(service.progressRunnable);
            service.handler.post(service.progressRunnable);
        }
    }
}
