package com.obletec.bplusc.layout;

import android.view.View;

/**
 * "Next step": on PasswordSecurityQuestionValidate it submits the answer; on
 * NewFunctionRemindPageActivity it skips the interest choice, which then counts as all of them.
 */
final class NextStepClickListener implements View.OnClickListener {
    private final PasswordSecurityQuestionValidate activity;
    private final NewFunctionRemindPageActivity remindPage;

    NextStepClickListener(PasswordSecurityQuestionValidate activity) {
        this.activity = activity;
        this.remindPage = null;
    }

    NextStepClickListener(NewFunctionRemindPageActivity remindPage) {
        this.activity = null;
        this.remindPage = remindPage;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.submitAnswer();
        } else if (remindPage != null) {
            remindPage.interestSelected = true;
            remindPage.saveInterestAndExit();
        }
    }
}
