package com.obletec.bplusc.layout;

import com.obletec.utils.ResendListener;

/**
 * After the user logged in again, asks for the security question once more.
 */
final class MainAdImageLoaderCallback implements ResendListener {
    private final ResetPasswordMain activity;

    MainAdImageLoaderCallback(ResetPasswordMain activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(boolean isVisible) {
        if (isVisible) {
            activity.requestResetByAccount();
        }
    }
}
