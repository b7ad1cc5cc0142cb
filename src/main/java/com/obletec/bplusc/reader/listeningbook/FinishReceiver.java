package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the listening screen when listening is ended from elsewhere (the
 * "finishliteningself" broadcast).
 */
final class FinishReceiver extends BroadcastReceiver
{
    final ListeningBookActivity activity;

    FinishReceiver(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.finish();
    }
}
