/*
 * Stores in openOfficeOnResume the boolean ONPAUSE extra of an office_onPause broadcast, using
 * false when the extra is absent; other actions are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OfficePauseReceiver extends BroadcastReceiver {

    final LocalFileActivity activity;

    OfficePauseReceiver(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if ("office_onPause".equals(intent.getAction())) {
            activity.openOfficeOnResume = intent.getBooleanExtra("ONPAUSE", false);
        }
    }

}
