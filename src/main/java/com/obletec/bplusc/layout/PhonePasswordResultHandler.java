package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the answer of the password check to the phone number reset page.
 */
final class PhonePasswordResultHandler extends Handler {
    private final SetNewPassword2Phonenumber activity;

    PhonePasswordResultHandler(SetNewPassword2Phonenumber activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        activity.handleResult(String.valueOf(msg.arg1), msg.what);
    }
}
