package com.obletec.bplusc.reader.ui.share;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SMSEnterKeyListener implements View.OnKeyListener {

    final ShareSMSActivity activity;

    SMSEnterKeyListener(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        // Key code 66 is KEYCODE_ENTER. It hides the keyboard and returns true, so the event is
        // consumed. Other keys return false.
        if (keyCode == 66) {
            ((InputMethodManager) this.activity.contactEditText.getContext().getSystemService("input_method"))
            		.hideSoftInputFromWindow(this.activity.contactEditText.getWindowToken(), 2);
            handled = true;
        }
        return handled;
    }
}
