/*
 * Starts a contact search on a new thread each time the recipient text changes, cancelling the
 * search before it. The thread runs ContactsSearchRunnable, whose result comes back through
 * activity.handler. activity.worker holds the running thread, and activity.reserved marks whether
 * results should be applied.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.permission.PermissionHelper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

final class SMSPhoneInputWatcher implements TextWatcher {

    final ShareSMSActivity activity;

    SMSPhoneInputWatcher(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The previous search thread is interrupted and dropped, reserved is cleared, and a -1
        // message is posted to the handler.
        if (this.activity.worker != null) {
            this.activity.reserved = false;
            this.activity.worker.interrupt();
            this.activity.worker = null;
            if (this.activity.handler != null) {
                this.activity.handler.sendEmptyMessage(-1);
            }
        }
        if (charSequence != null) {
            // Whitespace is stripped before checking and searching, so "138 0" is searched as
            // "1380".
            this.activity.contact = charSequence.toString().replaceAll("\\s*", "");
        }
        // Empty text and digit-only input shorter than 3 characters skip the search and hide the
        // list. For example, "" and "13" hide it, while "138" or the single letter "a" start a
        // search.
        if (this.activity.contact.length() == 0 || (this.activity.contact.length() < 3 && Pattern.compile("[0-9]*").matcher(this.activity.contact).matches())) {
            this.activity.searchListLayout.setVisibility(View.GONE);
            return;
        }
        // Without READ_CONTACTS no search starts, and the list keeps its current visibility.
        if (PermissionHelper.checkPermission(this.activity, "android.permission.READ_CONTACTS")) {
            this.activity.worker = new Thread(new ContactsSearchRunnable(this));
            this.activity.worker.start();
            this.activity.reserved = true;
        }
    }
}
