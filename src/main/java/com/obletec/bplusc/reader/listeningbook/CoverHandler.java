package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

import com.obletec.utils.storage.StoragePaths;

/**
 * The cover download of the listening screen: once the cover is stored (what 1, result 0), it is
 * shown on the disc and as the screen's background.
 */
final class CoverHandler extends Handler
{
    final ListeningBookActivity activity;

    CoverHandler(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message.what != 1 || message.arg1 != 0 || activity.bigLogoUrl == null)
        {
            return;
        }
        String path = StoragePaths.getCoverDir() + StoragePaths.getFileName(activity.bigLogoUrl);
        if (activity.diskFragment != null)
        {
            activity.diskFragment.setCover(path);
        }
        if (activity.readerView != null)
        {
            activity.readerView.setBackgroundImage(path);
        }
    }
}
