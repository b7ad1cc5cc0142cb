package com.obletec.bplusc.reader;

import android.Manifest;
import android.view.View;

import com.obletec.uilib.permission.PermissionUtils;

final class ContactsPermissionFocusListener implements View.OnFocusChangeListener {
	final BindPaymentNumber owner;

	ContactsPermissionFocusListener(BindPaymentNumber owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Acts only when the field gains focus, and asks again on every focus gain while contacts
		// permission is still missing.
		if (hasFocus && !PermissionUtils.hasPermission(owner,
				Manifest.permission.READ_CONTACTS)) {
			owner.requestContactsPermission();
		}
	}
}
