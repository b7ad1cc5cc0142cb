/*
 * Refreshes the main activity's permission state after every permission outcome. Only a grant
 * first clears LoginManager2.needUserPermission, so denied or never-ask results leave that flag as
 * it was.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.uilib.permission.PermissionCallback;

final class PermissionResultCallback implements PermissionCallback{
	final LocalMainActivity activity;
	PermissionResultCallback(LocalMainActivity activity) {this.activity=activity;}
	@Override
	public final void onGranted() {
		/**
		 * 获取到权限后刷新状态
		 */
		LoginManager2.needUserPermission = false;
		activity.refreshPermissionState();
	}

	@Override
	public final void onDenied() {
		activity.refreshPermissionState();
	}

	@Override
	public final void onNeverAsk() {
		activity.refreshPermissionState();
	}
}
