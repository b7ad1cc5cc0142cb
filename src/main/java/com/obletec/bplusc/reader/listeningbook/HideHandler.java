package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the more menu of the listening screen shortly after the page changed.
 */
final class HideHandler extends Handler
{
    final ListeningBookActivity activity;

    HideHandler(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        ListeningBookActivity.toggleMoreItems(activity, false);
    }
}
