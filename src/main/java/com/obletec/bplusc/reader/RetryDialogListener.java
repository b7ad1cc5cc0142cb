package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class RetryDialogListener implements TimeoutDialogManager.ShowListener {
	final BindPaymentNumber owner;

	RetryDialogListener(BindPaymentNumber owner) {
		this.owner = owner;
	}

	@Override
	public final void onShow() {
		BindPaymentNumber.retryBinding(owner);
	}
}
