package com.obletec.bplusc.bookstore;

import android.os.Handler;
import android.os.Message;

/**
 * SignView's messages: 0 shows the banner, 1 hides it.
 */
final class SignHandler extends Handler {
    final SignView view;

    SignHandler(SignView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            view.show();
        } else if (msg.what == 1) {
            view.hide();
        }
    }
}
