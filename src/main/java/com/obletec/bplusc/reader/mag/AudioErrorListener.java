/*
 * Marks the bar as failed (playState 6) and resets the player. Returning true tells MediaPlayer
 * the error is handled, so the completion listener is not called.
 */
package com.obletec.bplusc.reader.mag;

import android.media.MediaPlayer;

final class AudioErrorListener implements MediaPlayer.OnErrorListener {
	final AudioControlBar audioBar;

	AudioErrorListener(AudioControlBar audiobar) {
		super();
		this.audioBar = audiobar;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String tag = audioBar.playType;
		new StringBuilder("on Error:what:").append(what)
				.append(" extra:").append(extra).toString();

		audioBar.playState = 6;
		mp.reset();

		return true;
	}
}
