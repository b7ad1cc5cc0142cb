package com.obletec.bplusc.layout;

import android.view.View;

/**
 * The confirm button of the reset page: checks the account name, then asks whether it is
 * registered.
 */
final class MainConfirmClickListener implements View.OnClickListener {
    private final ResetPasswordMain activity;

    MainConfirmClickListener(ResetPasswordMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateAccountName()) {
            activity.sendResetRequest();
        }
    }
}
