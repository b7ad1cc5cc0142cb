/*
 * Watches wired-headset plug broadcasts and reports each change of state to a callback. The
 * constructor registers the receiver for the headset plug action and takes the current state from
 * AudioManager. onReceive compares each incoming state with the stored one and forwards only a
 * change to 0 or 1. unregister detaches the receiver and drops the context and listener, so the
 * object cannot be used after that call.
 */
package com.obletec.reader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 监听耳麦插拔状态广播，并回调
 */
public class HeadSetPlugListenner extends BroadcastReceiver {

    //当前插拔耳机的插口状态
    private int headSetState = 2;
    private OnHeadSetPlugListener listener;
    private Context context;

    public HeadSetPlugListenner(Context context,
            OnHeadSetPlugListener listener) {
        this.context = context;
        this.listener = listener;
        
        //注册指定广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        this.context.registerReceiver(this, intentFilter);
        
        //获取当前状态
        AudioManager audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        boolean plugged = audioManager.isWiredHeadsetOn();
        // Seeding from the live state means a broadcast that repeats the current state is ignored,
        // and no callback fires for it.
        headSetState = plugged ? 1 : 0;
    }

    /* 有耳机插拔的广播到来时的回调 */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a state extra are ignored entirely.
        if (intent.hasExtra("state")) {
            int state = intent.getIntExtra("state", 2);
            // A state other than 0 or 1 is still stored, without any callback. For example, stored
            // 1 then state 2 stores 2, so a later 1 fires onPlugChanged(1) again.
            if (state != headSetState) {
                //拔出耳机的处理
                if (state == 0) {
                    if (listener != null) {
                        listener.onPlugChanged(0);
                    }
                }
                //插入耳机的处理
                else if (state == 1) {
                    if (listener != null) {
                        listener.onPlugChanged(1);
                    }
                }
                headSetState = state;
            }
        }
    }

    /* 解除注册广播 */
    public final void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A second unregister call hits the null context inside the try, so it only prints a stack
        // trace.
        context = null;
        listener = null;
    }

    public interface OnHeadSetPlugListener {
        /**
         * 耳机状态改变时的回调
         * @param state 耳机的状态 0为耳机拔出时，1为插入耳机时
         */
        public void onPlugChanged(int state);
    }

}
