package com.obletec.bplusc.reader.listeningbook.tone;

import android.os.Handler;
import android.os.Message;

/**
 * Tone download handler
 * <p>
 * Handles the tone file download result for the ToneController
 */
final class ToneHandler extends Handler {
	final ToneController owner;
	
	ToneHandler(final ToneController tonePlayer) {
		this.owner = tonePlayer;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (this.owner.autoPlay) {
			// Results are ignored unless autoPlay is set. An arg2 of 0 counts as success; any
			// other value broadcasts the error action.
			if (msg.arg2 == 0) {
				this.owner.playFile();
			} else {
				this.owner.sendBroadcastAction("action_end_tone_play_errorcom.ophone.reader.ui");
			}
		}
	}
}
