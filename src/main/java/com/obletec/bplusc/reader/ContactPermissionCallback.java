package com.obletec.bplusc.reader;

import android.content.Intent;

import com.obletec.bplusc.reader.ui.share.ContactsActivity;
import com.obletec.uilib.permission.PermissionCallback;

/**
 * Result of BindPaymentNumber's read-contacts request: granted opens the contact list (request 2,
 * as the contact button does); denied or never-ask drops the wait and explains in a dialog.
 */
class ContactPermissionCallback implements PermissionCallback {

    private final BindPaymentNumber activity;

    ContactPermissionCallback(BindPaymentNumber activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        if (!activity.waitingForContactPermission) {
            return;
        }
        BindPaymentNumber.clearContactPermissionWait(activity);
        Intent intent = new Intent(activity.getBaseContext(), ContactsActivity.class);
        intent.putExtra("page_from", 2);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public void onDenied() {
        BindPaymentNumber.clearContactPermissionWait(activity);
    }

    @Override
    public void onNeverAsk() {
        BindPaymentNumber.clearContactPermissionWait(activity);
        BindPaymentNumber.showContactPermissionDialog(activity);
    }
}
