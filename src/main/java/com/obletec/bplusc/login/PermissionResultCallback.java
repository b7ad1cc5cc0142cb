/*
 * Starts the same token login whether permission is granted, denied or set to never ask, so the
 * login goes on whatever the user chooses.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.permission.PermissionCallback;

final class PermissionResultCallback implements PermissionCallback {
	final MiguLoginManager owner;
	final CMActivity activity;

	PermissionResultCallback(MiguLoginManager owner, CMActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onGranted() {
		owner.startTokenLogin();
	}

	@Override
	public final void onDenied() {
		owner.startTokenLogin();
	}

	@Override
	public final void onNeverAsk() {
		owner.startTokenLogin();
	}
}
