/*
 * Runs TonePlayer actions on the handler's thread by message code. Code 1 stops playback and
 * broadcasts an end action whose name depends on whether a ListeningBookActivity instance exists.
 * Code 0 releases the engine and starts playback again, and code 2 seeks a playing engine to the
 * stored position.
 */
package com.obletec.bplusc.reader.listeningbook.tone;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;

/**
 * TonePlayer message queue handler
 * <p>
 * Handles restart, completion and seek messages for the TonePlayer
 */
final class PlayerHandler extends Handler {
	
	final TonePlayer controller;
	
	PlayerHandler(final TonePlayer controller) {
		this.controller = controller;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			// Playback is stopped before the end broadcast goes out.
			this.controller.stop();
			if (ListeningBookActivity.getInstance() != null) {
				this.controller.sendBroadcast("action_end_tone_play_endcom.ophone.reader.ui");
			} else {
				this.controller.sendBroadcast("action_service_end_tone_play_endcom.ophone.reader.ui");
			}
			break;
		case 0:
			this.controller.releaseEngine();
			this.controller.startPlayback();
			break;
		case 2:
			if (this.controller.engine != null
					&& this.controller.engine.isPlaying()) {
				this.controller.updatePosition();
				// The position is refreshed first; zero or a value past the duration skips the
				// seek, so only in-track positions are used.
				if (this.controller.position > 0L
						&& this.controller.position <= this.controller.engine.getDuration()) {
					this.controller.engine.seekTo(this.controller.position);
				}
			}
			break;
		default:
			break;
		}
	}
}
