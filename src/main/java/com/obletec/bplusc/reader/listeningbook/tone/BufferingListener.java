/*
 * Receives buffering percentages from the player for its engine; the callback takes no action on
 * them.
 */
package com.obletec.bplusc.reader.listeningbook.tone;

import android.media.MediaPlayer;

/**
 * Buffering updates listener
 */
final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	
	final TonePlayer.Engine owner;
	
	BufferingListener(final TonePlayer.Engine engine) {
		this.owner = engine;
	}
	
	@Override
	public final void onBufferingUpdate(final MediaPlayer mp, final int percent) {
		
	}
}
