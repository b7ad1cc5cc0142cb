/*
 * Registers one shared listener for call-state changes and passes them to the most recently given
 * activity. A ringing call calls onPhoneRing, and the idle state after it calls onPhoneIdle once.
 * All state is static, so each startListening call registers the same instance again and sends
 * later callbacks to the newest activity.
 */
package com.obletec.listenbook;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obletec.uilib.activity.CMActivity;

/**
 * 用来监听是否有电话进来
 */
public final class PhoneCallListener extends PhoneStateListener {

    /**
     * 单例监听器
     */
    private static PhoneCallListener instance = null;

    /**
     * 当前所在页面
     */
    private static CMActivity activity = null;

    /**
     * 是否有来电
     */
    private static boolean inCall = false;

    /**
     * 注册通话监听器
     *
     * @param context
     *            上下文
     */
    public static void startListening(Context context) {
        if (null == PhoneCallListener.instance) {
            PhoneCallListener.instance = new PhoneCallListener();
        }
        // The context must be a CMActivity; any other context makes this cast throw
        // ClassCastException.
        PhoneCallListener.activity = (CMActivity) context;

        TelephonyManager telephonyManager = (TelephonyManager) PhoneCallListener.activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(PhoneCallListener.instance, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            // inCall makes onPhoneIdle fire only for an idle that follows a ring. An off-hook
            // state is not handled, so an outgoing call never sets inCall.
            if (inCall) {
                inCall = false;
                PhoneCallListener.activity.onPhoneIdle();
            }
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            inCall = true;
            PhoneCallListener.activity.onPhoneRing();
            break;
        }
    }
}
