package com.obletec.bplusc.layout;

import android.view.View;

/**
 * Sends the answer to the security question.
 */
final class NextStepClickListener implements View.OnClickListener {
    private final PasswordSecurityQuestionValidate activity;

    NextStepClickListener(PasswordSecurityQuestionValidate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitAnswer();
    }
}
