package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

/**
 * Buffering of the stream shows as loading on the panel.
 */
final class RadioInfoListener implements MediaPlayer.OnInfoListener {
    final RadioFMService service;

    RadioInfoListener(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final boolean onInfo(MediaPlayer player, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            RadioFMService.setLoading(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            RadioFMService.setLoading(false);
        }
        return false;
    }
}
