package com.obletec.bplusc.layout;

import android.os.CountDownTimer;

/**
 * Counts the 30 seconds before another verify code may be asked for, showing the seconds left on
 * the button, and then lets the user ask again.
 */
final class CountDownTimerImpl extends CountDownTimer {
    private final GetVerifyCode4Reset activity;

    CountDownTimerImpl(GetVerifyCode4Reset activity) {
        super(30000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.showCountDown((int) (millisUntilFinished / 1000L));
    }

    @Override
    public void onFinish() {
        activity.setCountDownActive(false);
    }
}
