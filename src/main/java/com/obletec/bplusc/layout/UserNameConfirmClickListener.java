package com.obletec.bplusc.layout;

import android.view.View;

/**
 * The confirm button of the account reset page: checks the new password and submits it.
 */
final class UserNameConfirmClickListener implements View.OnClickListener {
    private final SetNewPassword2UserName activity;

    UserNameConfirmClickListener(SetNewPassword2UserName activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkAndSubmitPassword();
    }
}
