/*
 * Broadcast receiver that passes every received intent to activity.onReceiveAction, leaving all
 * checks on the action to the activity.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ListeningIntentReceiver extends BroadcastReceiver {
    
    final ListeningBookActivity activity;
    
    ListeningIntentReceiver(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context pCtx, Intent pIntent) {
        activity.onReceiveAction(pIntent);
    }
    
}
