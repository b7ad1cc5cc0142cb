/*
 * Drives WebSearchActivity's keyboard and shadow overlay by message code. Code 0 shows shadowView,
 * code 1 hides or toggles the soft keyboard depending on the time since lastSwitchTime, and code 2
 * hides it. Nothing runs once contentView is null, and other codes are ignored.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.uilib.permission.PermissionUtils;

final class SearchInputHandler extends Handler {
    final WebSearchActivity activity;

    SearchInputHandler(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.activity.contentView != null) {
            // Any exception from the views or the input service is printed and dropped, so it does
            // not escape handleMessage.
            try {
                InputMethodManager imm;
                switch (msg.what) {
                    case 0:
                        this.activity.shadowView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // Within 5000 ms of the last switch the keyboard is forced down. For
                        // example, a message 2 s after the switch hides it, while one 6 s after
                        // toggles it.
                        if ((System.currentTimeMillis() - this.activity.lastSwitchTime) < 5000) {
                            imm = (InputMethodManager) this.activity
                                    .getSystemService("input_method");
                            imm.hideSoftInputFromWindow(
                            		this.activity.searchEdit.getWindowToken(),
                                    0);
                        } else {
                            // The toggle happens only when PermissionUtils reports the essential
                            // permissions; otherwise the keyboard is left as it is.
                            if (PermissionUtils.hasEssentialPermissions(this.activity)) {
                                imm = (InputMethodManager) this.activity
                                        .getSystemService("input_method");
                                imm.toggleSoftInput(0,
                                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                        break;
                    case 2:
                        imm = (InputMethodManager) this.activity
                                .getSystemService("input_method");
                        imm.hideSoftInputFromWindow(
                        		this.activity.searchEdit.getWindowToken(),
                                0);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
