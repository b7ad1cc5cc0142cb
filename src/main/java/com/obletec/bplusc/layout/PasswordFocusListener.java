package com.obletec.bplusc.layout;

import android.view.View;

/**
 * Focus on WLanRegister's password field: the user name typed above is checked
 * (once) as the user leaves it.
 */
final class PasswordFocusListener implements View.OnFocusChangeListener {
    final WLanRegister register;

    PasswordFocusListener(WLanRegister register) {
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
