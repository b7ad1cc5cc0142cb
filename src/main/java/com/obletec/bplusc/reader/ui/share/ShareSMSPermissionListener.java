package com.obletec.bplusc.reader.ui.share;

import android.content.Intent;

import com.obletec.uilib.permission.PermissionCallback;

/**
 * readContactsFlag and sendSmsFlag choose the follow-up. If both are set, both blocks run in
 * order.
 */
final class ShareSMSPermissionListener implements PermissionCallback {

    final ShareSMSActivity activity;

    ShareSMSPermissionListener(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void onGranted() {
        com.neusoft.track.g.d.a("xy.wang", "Permission onGranted");
        // Once contacts access is granted, the contact picker opens with request code 1 and
        // page_from 1.
        if (activity.readContactsFlag) {
            ShareSMSActivity.access$6000(this.activity);
            Intent intent = new Intent(this.activity.getBaseContext(), ContactsActivity.class);
            // The current selection is passed in, so the picker starts from it.
            intent.putExtra("selected", this.activity.selectedContacts);
            intent.putExtra("page_from", 1);
            activity.startActivityForResult(intent, 1);
        }
        if (activity.sendSmsFlag) {
            ShareSMSActivity.access$6300(this.activity);
            ShareSMSActivity.access$6400(this.activity);
        }
    }

    /**
     * Denied and never-ask call the same methods, except in the SMS branch. There, denial calls
     * access$6000 and never-ask calls access$6300.
     */
    @Override
    public final void onDenied() {
        com.neusoft.track.g.d.a("xy.wang", "Permission onDenied");
        if (activity.readContactsFlag) {
            ShareSMSActivity.access$6500(this.activity);
            ShareSMSActivity.access$6000(this.activity);
        }
        if (activity.sendSmsFlag) {
            ShareSMSActivity.access$6600(this.activity);
            ShareSMSActivity.access$6000(this.activity);
        }
    }

    @Override
    public final void onNeverAsk() {
        com.neusoft.track.g.d.a("xy.wang", "Permission onNeverAsk");
        if (activity.readContactsFlag) {
            ShareSMSActivity.access$6500(this.activity);
            ShareSMSActivity.access$6000(this.activity);
        }
        if (activity.sendSmsFlag) {
            ShareSMSActivity.access$6600(this.activity);
            ShareSMSActivity.access$6300(this.activity);
        }
    }
}
