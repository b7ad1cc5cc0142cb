package com.obletec.bplusc.websearch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * The search screen's delayed work on its search box: 0 gives it the focus once the screen is
 * laid out, 1 shows the soft keyboard (after the first-time guide, or a second after opening),
 * 2 hides the keyboard (leaving the screen).
 */
final class MessageHandler extends Handler {
    final WebSearchActivity activity;

    MessageHandler(WebSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activity.searchEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (msg.what) {
            case 0:
                activity.searchEditText.requestFocus();
                break;
            case 1:
                activity.searchEditText.requestFocus();
                if (imm != null) {
                    imm.showSoftInput(activity.searchEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case 2:
                if (imm != null) {
                    imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }
}
