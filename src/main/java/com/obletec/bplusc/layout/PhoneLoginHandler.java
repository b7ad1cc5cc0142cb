package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * Hears how the login with the new password went, and tells the account pages: on success they
 * close ("operation success"), otherwise they stay ("operation failed").
 */
final class PhoneLoginHandler extends Handler {

    PhoneLoginHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = new Intent(msg.arg1 == 0 ? "operation success" : "operation failed");
        AppConfig.getAppContext().sendBroadcast(intent);
    }
}
