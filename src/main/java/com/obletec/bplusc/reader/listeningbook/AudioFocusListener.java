/*
 * Pauses listening-book playback when audio focus is lost, calling pause2 on the shared controller
 * only when a controller exists and reports that it is playing.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.common.audiofocus.LostFocusListener;

final class AudioFocusListener implements LostFocusListener {
	final PlayerService service;

	AudioFocusListener(PlayerService playerservice) {
		service = playerservice;
	}

	@Override
	public final void onLostFocus() {
		if (PlayerService.getController() != null
				&& PlayerService.getController().isPlaying())
			PlayerService.getController().pause2();
	}
}
