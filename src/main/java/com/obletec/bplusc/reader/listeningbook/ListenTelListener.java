/*
 * Reacts to phone-state broadcasts by reading the current call state from TelephonyManager. When
 * the phone is ringing it pauses the player service and tells both book readers; when the phone is
 * idle again it resumes them. Each target is reached through its static getInstance and skipped
 * when that returns null. The public static ringing flag records whether the last handled state
 * was ringing, and other code can read it.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;

/**
 * 
 * 电话状态监听：来电响铃与恢复空闲时通知播放服务和阅读器
 */
public class ListenTelListener extends BroadcastReceiver {
    // 来电响铃标志
    public static boolean ringing = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state comes from the system service rather than from intent extras, so it reflects
        // the state at the moment of delivery.
        int state = telManager.getCallState();

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                // The flag is cleared before the resume calls, so code they trigger already sees
                // ringing as false.
                ringing = false;
                if (PlayerService.getInstance() != null) {
                    PlayerService.getInstance().resume();
                }
                if ((BookReader.getInstance() != null)) {
                    BookReader.getInstance().onPhoneIdle();
                }
                if (LocalBookReader.getInstance() != null) {
                    LocalBookReader.getInstance().onPhoneIdle();
                }
                break;
            }
            case TelephonyManager.CALL_STATE_RINGING: // 電話等待接聽
                ringing = true;
                if (PlayerService.getInstance() != null) {
                    PlayerService.getInstance().pause();
                }
                if (BookReader.getInstance() != null) {
                    BookReader.getInstance().onPhoneRing();
                }
                if (LocalBookReader.getInstance() != null) {
                    LocalBookReader.getInstance().onPhoneRing();
                }
                break;
            // An answered call (CALL_STATE_OFFHOOK) lands here, so nothing resumes and ringing
            // stays true until the phone returns to idle.
            default:
                break;
        }
    }

}
