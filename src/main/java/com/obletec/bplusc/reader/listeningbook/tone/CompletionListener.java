/*
 * On playback end, sends message 1 to the engine's handler, first removing any queued message 1 so
 * only one end notice is pending.
 */
package com.obletec.bplusc.reader.listeningbook.tone;

import android.media.MediaPlayer;

/**
 * Completion listener
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
	
	final TonePlayer.Engine owner;
	
	CompletionListener(final TonePlayer.Engine engine) {
		this.owner = engine;
	}
	
	@Override
	public final void onCompletion(final MediaPlayer mp) {
		if (this.owner.handler != null) {
			this.owner.handler.removeMessages(1);
			this.owner.handler.sendMessage(this.owner.handler
					.obtainMessage(1));
		}
	}
}
