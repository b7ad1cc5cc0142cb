/*
 * Broadcast receiver that, on any intent it receives, clears the playback manager's ready state
 * and then closes the listening activity. The intent's action and extras are never read.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ListeningPurchaseSuccessReceiver extends BroadcastReceiver {
    
    final ListeningBookActivity activity;
    
    ListeningPurchaseSuccessReceiver(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        ListeningBookActivity.getPlaybackManager().clearReady();
        activity.exit();
    }
    
}
