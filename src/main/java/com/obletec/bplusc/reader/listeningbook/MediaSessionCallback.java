/*
 * Routes media-session transport commands to the player service's playback controller. Play,
 * pause, skip-to-next and skip-to-previous each call the base callback first, then the matching
 * controller method only when the controller is set. A command that arrives while the controller
 * is null does nothing beyond the base call.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.support.v4.media.session.MediaSessionCompat;

final class MediaSessionCallback extends MediaSessionCompat.Callback {

    final PlayerService playerService;

	MediaSessionCallback(PlayerService service) {
        this.playerService = service;
    }

    @Override
    public void onPlay() {
        super.onPlay();
        if (playerService.playbackController != null) {
           playerService.playbackController.play2();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerService.playbackController != null) {
            playerService.playbackController.pause2();
        }
    }

    @Override
    public void onSkipToNext() {
        super.onSkipToNext();
        if (playerService.playbackController != null) {
        	playerService.playbackController.start3();
        }
    }

    @Override
    public void onSkipToPrevious() {
        super.onSkipToPrevious();
        if (playerService.playbackController != null) {
            playerService.playbackController.resume();
        }
    }
}
