package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The player's broadcasts to the listening screen (play info, begin play, played complete,
 * network error, exception).
 */
final class PlaybackReceiver extends BroadcastReceiver
{
    final ListeningBookActivity activity;

    PlaybackReceiver(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null && intent.getAction() != null)
        {
            ListeningBookActivity.handlePlaybackAction(activity, intent);
        }
    }
}
