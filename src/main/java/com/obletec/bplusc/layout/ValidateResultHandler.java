package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.result.AdListResult;

/**
 * Hands the answer of the security answer check to the question page.
 */
final class ValidateResultHandler extends Handler {
    private final PasswordSecurityQuestionValidate activity;

    ValidateResultHandler(PasswordSecurityQuestionValidate activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleResponse(String.valueOf(msg.arg1), (AdListResult) msg.obj);
    }
}
