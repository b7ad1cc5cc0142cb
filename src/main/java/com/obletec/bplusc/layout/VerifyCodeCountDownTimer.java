package com.obletec.bplusc.layout;

import android.os.CountDownTimer;

/**
 * WLanRegister's 30-second wait before another SMS code may be requested: the button counts down
 * each second and is enabled again at the end.
 */
final class VerifyCodeCountDownTimer extends CountDownTimer {
    final WLanRegister register;

    VerifyCodeCountDownTimer(WLanRegister register) {
        super(30000L, 1000L);
        this.register = register;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (register.viewType == WLanRegister.ViewType.VERIFICATION_CODE) {
            WLanRegister.updateCountDown(register, (int) (millisUntilFinished / 1000L));
        }
    }

    @Override
    public final void onFinish() {
        WLanRegister.refreshGetCodeButton(register, false);
    }
}
