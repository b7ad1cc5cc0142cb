package com.obletec.bplusc.layout;

import android.view.View;

/**
 * The button of the phone number reset page: checks the new password, then has it checked by the
 * server before a verify code is sent.
 */
final class GetVerifyCodeClickListener implements View.OnClickListener {
    private final SetNewPassword2Phonenumber activity;

    GetVerifyCodeClickListener(SetNewPassword2Phonenumber activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkPassword()) {
            activity.submitPassword();
        }
    }
}
