package com.cmcc.migusso.sdk.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Closes a page of the account cancel flow when the flow ends: each page registers while it
 * lives, and the end of the flow sends one local broadcast (sendFinish) that closes them all.
 */
public final class FinishBrHelper {
    private static final String ACTION_FINISH = "com.cmcc.migusso.action.FINISH_CANCEL_FLOW";

    private final Activity activity;
    private BroadcastReceiver receiver;

    public FinishBrHelper(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.finish();
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_FINISH);
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void unregister() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** Ends the cancel flow: every registered page closes. */
    public static void sendFinish(Context context) {
        Intent intent = new Intent(ACTION_FINISH);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
