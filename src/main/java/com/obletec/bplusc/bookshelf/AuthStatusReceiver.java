package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that the user has signed in again while the account security screen is open: the
 * account shown and its password entry follow the new account.
 */
final class AuthStatusReceiver extends BroadcastReceiver {
    final AccountSecurityActivity activity;

    AuthStatusReceiver(AccountSecurityActivity accountSecurityActivity) {
        this.activity = accountSecurityActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            activity.updateResetPasswordVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
