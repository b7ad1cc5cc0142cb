/*
 * Reacts to storage media events for the reader; mounting and sharing are ignored. On a bad
 * removal it shows the sdcard_improper_remove text, read from the reader's resources, as a toast,
 * then finishes the reader activity.
 */
package com.obletec.reader;

import android.content.Context;

import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.storage.MediaListener;

final class SdCardStateListener implements MediaListener {

    final BookReader reader;

    SdCardStateListener(BookReader readerPtr)
    {
        this.reader = readerPtr;
    }

    @Override
    public final void onMediaMounted()
    {

    }

    @Override
    public final void onMediaShared()
    {

    }

    @Override
    public final void onMediaBadRemoval()
    {
        Context context = AppConfig.getContext();
        String sdCardImprpRemovedStr = this.reader.getResources().getString(R.string.sdcard_improper_remove);
        ToastUtil.showToast(context,sdCardImprpRemovedStr);
        // Finishes the activity returned by BookReader.getInstance(), not the stored reader field.
        BookReader.getInstance().finish();
    }
}
