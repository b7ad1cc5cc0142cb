package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.result.AdListResult;

/**
 * Hands the answer of the security question request to the reset page.
 */
final class MainSecurityQuestionHandler extends Handler {
    private final ResetPasswordMain activity;

    MainSecurityQuestionHandler(ResetPasswordMain activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleSecurityQuestionResult(String.valueOf(msg.arg1), (AdListResult) msg.obj);
    }
}
