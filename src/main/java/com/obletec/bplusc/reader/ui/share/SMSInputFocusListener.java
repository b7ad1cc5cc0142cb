/*
 * When the watched view gains focus and READ_CONTACTS is not granted, asks ShareSMSActivity to
 * request that permission. Losing focus, or gaining it with the permission already granted, does
 * nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.permission.PermissionHelper;

import android.view.View;

final class SMSInputFocusListener implements View.OnFocusChangeListener {

    final ShareSMSActivity activity;

    SMSInputFocusListener(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void onFocusChange(View arg0, boolean isHasFocus) {
        if (isHasFocus && !PermissionHelper.checkPermission(this.activity, "android.permission.READ_CONTACTS")) {
            this.activity.requestReadContactsPermission();
        }
    }
}
