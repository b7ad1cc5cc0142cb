/*
 * When the dialog is cancelled, sets the stored user level to "1". It then ends the bind-account
 * activity with result code 5 and an intent that carries the pay account under "PAY_ACCOUNT".
 */
package com.obletec.bplusc.reader;

import android.content.DialogInterface;
import android.content.Intent;

import com.obletec.utils.preferences.LoginPreferences;

final class PayAccountCancelListener implements DialogInterface.OnCancelListener {
	final BindAccountActivity activity;
	
	PayAccountCancelListener(final BindAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface di) {
		LoginPreferences.setUserLevel("1");
		
		// The new intent is also stored in the activity's resultIntent field and replaces any
		// earlier one.
		activity.resultIntent = new Intent();
		activity.resultIntent.putExtra("PAY_ACCOUNT", activity.payAccount);
		activity.setResult(5,
		        activity.resultIntent);
		activity.finish();
	}
}
