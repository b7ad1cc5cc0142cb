package com.obletec.bplusc.reader.playmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the video player when the screen goes on or off and when the user unlocks it.
 */
public class ScreenListener {

    /** The screen events. */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context context;

    private ScreenStateListener stateListener;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (stateListener == null || action == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                stateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                stateListener.onUserPresent();
            }
        }
    };

    private boolean registered = false;

    public ScreenListener(Context context) {
        this.context = context;
    }

    /** Starts listening. */
    public void begin(ScreenStateListener listener) {
        stateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
        registered = true;
    }

    /** Stops listening. */
    public void unregisterListener() {
        if (registered) {
            context.unregisterReceiver(screenReceiver);
            registered = false;
        }
        stateListener = null;
    }
}
