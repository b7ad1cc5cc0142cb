package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

/**
 * After the volume drag or keys end, the pages of the listening screen may be swiped again.
 */
final class VolumeHideHandler extends Handler
{
    final ListeningBookActivity activity;

    VolumeHideHandler(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if (activity.viewPager != null)
        {
            activity.viewPager.setScrollable(true);
        }
    }
}
