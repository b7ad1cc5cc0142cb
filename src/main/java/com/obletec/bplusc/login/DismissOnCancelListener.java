/*
 * Cancel listener that follows each cancel of a dialog with a dismiss of that same dialog.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

	final CancelableDialogListener owner;

	DismissOnCancelListener(CancelableDialogListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		dialog.dismiss();
	}

}
