/*
 * Receives account broadcasts for one CMAccountActivity. An "operation success" action calls the
 * success hook and then closes that activity. An "operation failed" action calls the failure hook
 * and leaves the activity open; any other action does nothing.
 */
package com.obletec.bplusc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AccountReceiver extends BroadcastReceiver {
	final CMAccountActivity activity;

	AccountReceiver(CMAccountActivity accountActivity) {
		activity = accountActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		new StringBuilder("ACTION_OPERATION_SUCCESS received, context is ").append(context);
		if (intent.getAction().equals("operation success")) {
			intent.getStringExtra("Password");
			CMAccountActivity.onOperationSuccess();
			activity.finish();
		} else if (intent.getAction().equals("operation failed")) {
			intent.getBooleanExtra("isPasswordIssue", false);
			CMAccountActivity.onOperationFailed();
		}
	}
}
