/*
 * Confirm-button handler that does the same as cancelling the pay-account dialog: it sets the user
 * level to "1", returns result code 5 with the pay account, then finishes. It does not dismiss the
 * dialog itself before finishing the activity.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.LoginPreferences;

final class PayAccountConfirmListener implements CommonReaderDialog.DialogClickListener {
	final BindAccountActivity activity;
	
	PayAccountConfirmListener(final BindAccountActivity activity) {
	    this.activity = activity;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog) {
		LoginPreferences.setUserLevel("1");
		
		activity.resultIntent = new Intent();
		activity.resultIntent.putExtra("PAY_ACCOUNT", activity.payAccount);
		activity.setResult(5,
		        activity.resultIntent);
		activity.finish();
	}
}
