/*
 * Handles MediaPlayer errors for an engine. A server-died error resets and releases the outer
 * player's engine, replaces it with a new Engine on the same playerHandler, and sends message 0.
 * Returning true marks that error as handled; every other error returns false, so MediaPlayer goes
 * on to call its completion listener.
 */
package com.obletec.bplusc.reader.listeningbook.tone;

import android.media.MediaPlayer;

/**
 * Error listener
 */
final class ErrorListener implements MediaPlayer.OnErrorListener {
	
	final TonePlayer.Engine owner;
	
	ErrorListener(final TonePlayer.Engine engine) {
		this.owner = engine;
	}
	
	@Override
	public final boolean onError(final MediaPlayer mp, final int what,
			final int extra) {
		boolean result = false;
		
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			if (this.owner.outer.engine != null) {
				this.owner.outer.engine.reset();
				this.owner.outer.engine.release();
			}
			
			this.owner.outer.engine = this.owner.outer.new Engine(
					this.owner.outer.playerHandler);
			
			if (this.owner.handler != null) {
				this.owner.handler.sendMessage(this.owner.handler
						.obtainMessage(0));
			}
			result = true;
			break;
		default:
			break;
		}
		
		return result;
	}
}
