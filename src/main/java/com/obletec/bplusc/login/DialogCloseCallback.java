/*
 * Show listener for the timeout dialog manager; each time that manager reports a show, it asks the
 * owning helper to hide its dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogCloseCallback implements TimeoutDialogManager.ShowListener {
	
	final RelationAccountHelper owner;	
	
	DialogCloseCallback(RelationAccountHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onShow() {
		this.owner.hideDialog();
	}
	
}
