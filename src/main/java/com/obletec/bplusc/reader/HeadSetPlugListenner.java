/*
 * Tells a callback when a wired headset is plugged in or pulled out. The constructor registers for
 * ACTION_HEADSET_PLUG and seeds the last known state from AudioManager. onReceive forwards only a
 * state of 0 or 1 that differs from it, and release must be called to unregister and drop the
 * context and callback.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class HeadSetPlugListenner extends BroadcastReceiver {
    private Context context;

    public interface HeadSetPlugCallback {
        public void onPlugStateChanged(int plugState);
    }

    // 0: unplugged, 1: plugged, 2: not known yet
    private int lastPlugState = 2;
    private HeadSetPlugCallback listener;

    public HeadSetPlugListenner(Context context, HeadSetPlugCallback listener) {
        this.context = context;
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        this.context.registerReceiver(this, filter);

        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Seeding here means a broadcast that merely repeats the current state fires no callback.
        lastPlugState = audioManager.isWiredHeadsetOn() ? 1 : 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("state")) {
            int plugState = intent.getIntExtra("state", 2);
            if (plugState != lastPlugState) {
                if (plugState == 0) {
                    if (listener != null) {
                        listener.onPlugStateChanged(0);
                    }
                } else if (plugState == 1) {
                    if (listener != null) {
                        listener.onPlugStateChanged(1);
                    }
                }
                // Values other than 0 and 1 are recorded without a callback, so the next 0 or 1
                // counts as a change.
                lastPlugState = plugState;
            }
        }
    }

    public final void release() {
        // A second release finds context null, and its NullPointerException is only logged.
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = null;
        listener = null;
    }
}
