/*
 * Turns media-button broadcasts into the reader's own listening-book intents. For the
 * headset-hook, play/pause, play and pause keys it records the key-down time, and on a key-up
 * within 1000 ms it sends a play, pause or toggle broadcast through the application context. The
 * key-down time is a static field shared by all instances, so a key-up is paired with the latest
 * key-down that any receiver saw.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.obletec.utils.AppConfig;

public class ListeningBookMediaButtonReceiver extends BroadcastReceiver {
	
	private static long keyDownTime = 0L;
	
	@Override
	public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (event != null) {
                int keyCode = event.getKeyCode();
                int action = event.getAction();
                
                if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                	
                	long eventTime = event.getEventTime();
                	switch (action) {
                	
                	case KeyEvent.ACTION_DOWN:
                		keyDownTime = eventTime;
                		break;
                	
                	case KeyEvent.ACTION_UP:
                		// A held press sends nothing: down at 5000 and up at 6200 gives 1200 >
                		// 1000, so the case breaks before any broadcast.
                		if ((eventTime - keyDownTime) > 1000L) {
                			break;
                		}
                		
                		// Only the dedicated play and pause keys get their own actions; the
                		// headset hook and play/pause both send the toggle.
                		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                			AppConfig.getContext().sendBroadcast(new Intent("action_listen_book_headset_hook_playcom.ophone.reader.ui"));
                		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                			AppConfig.getContext().sendBroadcast(new Intent("action_listen_book_headset_hook_pausecom.ophone.reader.ui"));
                		} else {
                			AppConfig.getContext().sendBroadcast(new Intent("action_listen_book_headset_hook_play_pausecom.ophone.reader.ui"));
                		}
                		break;
                		
                	default:
                		break;
                	}
                } 
            
                // Runs for every non-null media-button key event, whether or not its key was
                // handled above, so later receivers of an ordered broadcast never see it.
                if (this.isOrderedBroadcast()) {
                    this.abortBroadcast();
                }
            }
        }
    }

}
