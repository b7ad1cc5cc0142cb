/*
 * Login callback that, after login, reloads bookshelf data through the owning CallTypeJSHandler,
 * and on a required login closes and drops the owner's dialog.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.bplusc.login.LoginCallback;

class BookShelfLoginCallback extends LoginCallback {

	/**
	 *  the owning CallTypeJSHandler
	 */
	private final CallTypeJSHandler owner;

	BookShelfLoginCallback(CallTypeJSHandler owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		// Recommend mode passes false to updateBookShelfData, any other mode passes true.
		if (owner.mIsRecommend) {
			owner.updateBookShelfData(false);
		} else {
			owner.updateBookShelfData(true);
		}
	}

	@Override
	public void onNeedLogin() {
		if (owner.mDialog != null && owner.mDialog.isShowing()) {
			owner.mDialog.dismiss();
		}
		owner.mDialog = null;
	}
}
