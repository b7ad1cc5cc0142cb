/*
 * Handles the contacts-permission result for the payment-number screen, and acts only after the
 * screen has flagged that it asked for the permission. On grant, it loads contact data and opens
 * the contacts picker for result with request code 2. On either kind of denial, it shows the deny
 * dialog and still loads contact data.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;

import com.obletec.bplusc.reader.ui.share.ContactsActivity;
import com.obletec.uilib.permission.PermissionCallback;

final class ContactsPermissionCallback implements PermissionCallback {
	
	final BindPaymentNumber activity;
	
	ContactsPermissionCallback(final BindPaymentNumber activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onGranted() {
		if (activity.permissionRequested) {
			activity.initContactsData();
			final Intent intent = new Intent(activity.getBaseContext(), ContactsActivity.class);
			intent.putExtra("page_from", 2);
			activity.startActivityForResult(intent, 2);
		}
	}

	@Override
	public final void onDenied() {
		if (activity.permissionRequested) {
			activity.showReadContactsPermissionDenyDialog();
			activity.initContactsData();
		}
	}

	@Override
	public final void onNeverAsk() {
		if (activity.permissionRequested) {
			activity.showReadContactsPermissionDenyDialog();
			activity.initContactsData();
		}
	}
}
