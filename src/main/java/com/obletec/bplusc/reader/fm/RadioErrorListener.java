package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;

/**
 * The stream failed: the player is reset, the panel stops loading and shows it not playing, with
 * the network hint when offline and else the not-on-air message.
 */
final class RadioErrorListener implements MediaPlayer.OnErrorListener {
    final RadioFMService service;

    RadioErrorListener(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        service.playState = 0;
        service.cancelProgressUpdate();
        try {
            player.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RadioFMService.setLoading(false);
        RadioFMService.updatePlaying(service, false);
        RadioFMService.postMessage(service.getResources().getString(NetworkManager.getInstance().isConnected()
                ? R.string.radio_fm_no_on_air : R.string.network_error_hint));
        return true;
    }
}
