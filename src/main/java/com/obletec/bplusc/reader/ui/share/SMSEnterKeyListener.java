/*
 * Hides the soft keyboard of ShareSMSActivity's contactEditText when Enter is pressed in the view
 * this listener is attached to.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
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
        // The key action is not checked, so Enter's down and up events are both consumed, and each
        // one hides the keyboard.
        boolean handled = false;
        // Enter hides the keyboard and returns true, so the event is
        // consumed. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            ((InputMethodManager) this.activity.contactEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            		.hideSoftInputFromWindow(this.activity.contactEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            handled = true;
        }
        return handled;
    }
}
