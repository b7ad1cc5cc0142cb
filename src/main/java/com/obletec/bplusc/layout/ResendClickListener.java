package com.obletec.bplusc.layout;

import android.view.View;

/**
 * Asks for another verify code.
 */
final class ResendClickListener implements View.OnClickListener {
    private final GetVerifyCode4Reset activity;

    ResendClickListener(GetVerifyCode4Reset activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestVerifyCode();
    }
}
