package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogCallback implements TimeoutDialogManager.ShowListener{
	final LocalLoginUtil bookshelf;

	DialogCallback( LocalLoginUtil bookshelf) {this.bookshelf = bookshelf;}

	@Override
	public final void onShow() {
		// Pending login state is cleared first, then the offline dialog is shown.
		bookshelf.loginHelper.clearPending();
		bookshelf.showOfflineDialog();
	}
}
