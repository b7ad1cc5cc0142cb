/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), which
 * no registry serves. QQ cannot be reached from this host: every share ends in an error.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Hands the result of a QQ screen to the listener of the call that opened it. */
public final class UIListenerManager {
    private static final UIListenerManager INSTANCE = new UIListenerManager();

    private UIListenerManager() {
    }

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data == null) {
            listener.onError(new UiError(-6, "no result from QQ", null));
        } else {
            String response = data.getStringExtra("key_response");
            listener.onComplete(response == null ? "" : response);
        }
        return true;
    }
}
