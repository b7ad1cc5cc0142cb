package com.obletec.bplusc.layout;

import android.view.View;

/**
 * Checks the verify code typed in, then sets the new password with it.
 */
final class SubmitClickListener implements View.OnClickListener {
    private final GetVerifyCode4Reset activity;

    SubmitClickListener(GetVerifyCode4Reset activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkVerifyCodeInput()) {
            activity.submitNewPassword();
        }
    }
}
