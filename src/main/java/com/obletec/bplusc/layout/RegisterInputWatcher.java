package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches an input of WLanRegister's user name page: once it changes, an earlier check of the user
 * name no longer holds.
 */
final class RegisterInputWatcher implements TextWatcher {
    final WLanRegister register;

    RegisterInputWatcher(WLanRegister register) {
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
        register.resetVerifyState();
    }
}
