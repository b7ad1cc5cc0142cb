package com.obletec.bplusc.layout;

import android.view.View;

/**
 * Focus on WLanRegister's verification code field: the user name typed above is checked
 * (once) as the user leaves it.
 */
final class VerifyCodeFocusListener implements View.OnFocusChangeListener {
    final WLanRegister register;

    VerifyCodeFocusListener(WLanRegister register) {
        this.register = register;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && register.verifyState == WLanRegister.VerifyState.NOT_VERIFIED
                && register.usernameInput != null) {
            WLanRegister.checkInputUsername(register);
        }
    }
}
