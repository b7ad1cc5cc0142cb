package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches WLanRegister's user name: a changed name has to be checked again before registering.
 */
final class UsernameTextWatcher implements TextWatcher {
    final WLanRegister register;

    UsernameTextWatcher(WLanRegister register) {
        this.register = register;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (register.verifyState != WLanRegister.VerifyState.VERIFING) {
            register.resetVerifyState();
        }
    }
}
