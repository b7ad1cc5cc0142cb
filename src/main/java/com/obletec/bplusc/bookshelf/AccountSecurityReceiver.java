/*
 * Forwards every broadcast it receives to the activity's onBroadcastReceived, ignoring the context
 * and the intent's contents.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AccountSecurityReceiver extends BroadcastReceiver {
    final AccountSecurityActivity activity;

    AccountSecurityReceiver(AccountSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.onBroadcastReceived();
    }
}
