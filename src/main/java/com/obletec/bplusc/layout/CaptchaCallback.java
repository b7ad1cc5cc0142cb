package com.obletec.bplusc.layout;

import com.obletec.utils.ResendListener;

/**
 * After the user logged in again, sends the answer to the security question once more.
 */
final class CaptchaCallback implements ResendListener {
    private final PasswordSecurityQuestionValidate activity;

    CaptchaCallback(PasswordSecurityQuestionValidate activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(boolean isVisible) {
        if (isVisible) {
            activity.submitAnswer();
        }
    }
}
