package com.obletec.bplusc.layout;

import com.obletec.utils.ResendListener;

/**
 * After the user logged in again, asks for the security question once more.
 */
final class AdImageLoaderCallback implements ResendListener {
    private final ResetPasswordForQuestion activity;

    AdImageLoaderCallback(ResetPasswordForQuestion activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(boolean isVisible) {
        if (isVisible) {
            activity.requestResetByAccount();
        }
    }
}
