package com.obletec.bplusc.layout;

import com.obletec.utils.ResendListener;

/**
 * After the user logged in again, submits the new password once more.
 */
final class UserNameResultCodeListener implements ResendListener {
    private final SetNewPassword2UserName activity;

    UserNameResultCodeListener(SetNewPassword2UserName activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(boolean isVisible) {
        if (isVisible) {
            activity.submitNewPassword();
        }
    }
}
