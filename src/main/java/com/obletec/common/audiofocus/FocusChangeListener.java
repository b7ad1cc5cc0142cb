/*
 * Turns system audio focus changes into broadcasts and callbacks on the manager reached through
 * the holder. Any loss, whether transient, duckable or permanent, sends one broadcast action and
 * then tells observers of a loss; a gain sends a second action and tells them of a gain.
 */
package com.obletec.common.audiofocus;

import android.media.AudioManager;

final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
	private final AudioFocusManager.FocusHolder host;

	FocusChangeListener(AudioFocusManager.FocusHolder host) {
		this.host = host;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			host.getManager().sendBroadcastAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc");
			host.getManager().notifyObservers(false);
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			host.getManager().sendBroadcastAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc");
			host.getManager().notifyObservers(true);
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			host.getManager().sendBroadcastAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc");
			host.getManager().notifyObservers(false);
			break;
		// Any other change code does nothing.
		default:
			break;
		}
	}

}
