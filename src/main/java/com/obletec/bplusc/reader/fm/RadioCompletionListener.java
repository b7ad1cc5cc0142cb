package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

/**
 * A programme played to its end: its position is reset, and the next programme plays if there is
 * one.
 */
final class RadioCompletionListener implements MediaPlayer.OnCompletionListener {
    final RadioFMService service;

    RadioCompletionListener(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        service.playState = 4;
        service.cancelProgressUpdate();
        if (service.currentProgram != null) {
            service.currentProgram.setPlayPosition("0");
            service.saveProgress();
        }
        RadioFMService.updatePlaying(service, false);
        service.playNext();
    }
}
