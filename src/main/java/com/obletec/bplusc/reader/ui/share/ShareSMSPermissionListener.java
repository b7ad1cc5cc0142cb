/*
 * Receives permission results for ShareSMSActivity and routes them by two activity flags,
 * readContactsRequested and sendSmsRequested. Each branch clears its own flag, so a later result
 * does not repeat the action. If both flags are set, both branches run in one call. A grant opens
 * the contact picker or starts the SMS sending service, while a denial or never-ask shows the
 * matching explanation dialog.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Intent;

import com.obletec.uilib.permission.PermissionCallback;

final class ShareSMSPermissionListener implements PermissionCallback {

    final ShareSMSActivity activity;

    ShareSMSPermissionListener(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void onGranted() {
        com.neusoft.track.util.Logger.debug("xy.wang", "Permission onGranted");
        if (activity.readContactsRequested) {
            ShareSMSActivity.clearReadContactsRequested(this.activity);
            Intent intent = new Intent(this.activity.getBaseContext(), ContactsActivity.class);
            // The current selection goes to ContactsActivity under "selected", with page_from set
            // to 1. Its result comes back with request code 1.
            intent.putExtra("selected", this.activity.selectedContacts);
            intent.putExtra("page_from", 1);
            activity.startActivityForResult(intent, 1);
        }
        if (activity.sendSmsRequested) {
            ShareSMSActivity.clearSendSmsRequested(this.activity);
            ShareSMSActivity.startSendSmsService(this.activity);
        }
    }

    /**
     * Denied and never-ask call the same methods in both branches; the SMS branch calls
     * clearSendSmsRequested.
     */
    @Override
    public final void onDenied() {
        com.neusoft.track.util.Logger.debug("xy.wang", "Permission onDenied");
        if (activity.readContactsRequested) {
            ShareSMSActivity.showReadContactsPermissionDialog(this.activity);
            ShareSMSActivity.clearReadContactsRequested(this.activity);
        }
        if (activity.sendSmsRequested) {
            ShareSMSActivity.showSendSmsPermissionDialog(this.activity);
            ShareSMSActivity.clearSendSmsRequested(this.activity);
        }
    }

    /**
     * Behaves exactly like onDenied: it shows the matching dialog for each set flag and then
     * clears that flag.
     */
    @Override
    public final void onNeverAsk() {
        com.neusoft.track.util.Logger.debug("xy.wang", "Permission onNeverAsk");
        if (activity.readContactsRequested) {
            ShareSMSActivity.showReadContactsPermissionDialog(this.activity);
            ShareSMSActivity.clearReadContactsRequested(this.activity);
        }
        if (activity.sendSmsRequested) {
            ShareSMSActivity.showSendSmsPermissionDialog(this.activity);
            ShareSMSActivity.clearSendSmsRequested(this.activity);
        }
    }
}
