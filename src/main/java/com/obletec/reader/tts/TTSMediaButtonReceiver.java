/*
 * Turns media-button broadcasts for the headset hook, play, pause and play/pause keys into one of
 * three app broadcasts, which are sent through the application context. A broadcast is sent only
 * when the key is released within a second of being pressed. Every media-button event that carries
 * a key event is consumed when the broadcast is ordered, whether or not its key is handled.
 */
package com.obletec.reader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.obletec.utils.AppConfig;

public class TTSMediaButtonReceiver extends BroadcastReceiver {
	
	/**
	 * Static, because the down and up events arrive in separate onReceive calls and the press time
	 * must survive between them.
	 */
	private static long lastDownTime = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			
			if (event != null) {
				int keycode = event.getKeyCode();
				int action = event.getAction();
				
				if (keycode == KeyEvent.KEYCODE_HEADSETHOOK || keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
						|| keycode == KeyEvent.KEYCODE_MEDIA_PLAY || keycode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
					long eventtime = event.getEventTime();
					switch (action) {
					case KeyEvent.ACTION_DOWN:
						lastDownTime = eventtime;
						break;
					// Event times are in milliseconds. Example: down at 5000 and up at 5800 gives
					// 800, so a broadcast is sent. Up at 6200 gives 1200, so nothing is sent.
					case KeyEvent.ACTION_UP:
						// only short presses count as a click
						if (eventtime - lastDownTime <= 1000) {
							// Play and pause each get their own action. The hook and play/pause
							// keys share the toggle action.
							if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY) {
								AppConfig.getContext().sendBroadcast(new Intent("action_tts_headset_hook_playcom.ophone.reader.ui"));
							} else if (keycode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
								AppConfig.getContext().sendBroadcast(new Intent("action_tts_headset_hook_pausecom.ophone.reader.ui"));
							} else {
								AppConfig.getContext().sendBroadcast(new Intent("action_tts_headset_hook_play_pausecom.ophone.reader.ui"));
							}
						}
						break;
					}
				}
				
				// abortBroadcast is valid only for ordered broadcasts, hence the check. Aborting
				// stops receivers with lower priority from acting on the same key.
				if (isOrderedBroadcast()) {
					abortBroadcast();
				}
			}
		}
	}
}
