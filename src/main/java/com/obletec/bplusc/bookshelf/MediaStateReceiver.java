/*
 * Reacts to external storage broadcasts for the local file activity. On mount it resets to
 * external storage and reopens the last folder, or currentDir when restoreLastFolder returns
 * false, and sdCardReady makes this happen once per unmounted period. On eject or share it acts
 * only if storage no longer reports mounted: it empties the list, marks the card not ready, logs
 * and toasts.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.web.R;

/** media mount state receiver */
final class MediaStateReceiver extends BroadcastReceiver {

    final LocalFileActivity activity;

    MediaStateReceiver(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context content, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            if (!activity.sdCardReady) {
                activity.resetToExternalStorage();
                if (!activity.restoreLastFolder()) {
                    activity.navigateTo(activity.currentDir);
                }
                activity.sdCardReady = true;
            }
        } else if (Intent.ACTION_MEDIA_EJECT.equals(action)
                || Intent.ACTION_MEDIA_SHARED.equals(action)) {
            // Rechecked so that an eject or share broadcast is ignored while storage still reports
            // mounted.
            if (!StorageManager.isExternalStorageMounted()) {
                // fileItems is cleared in place and the adapter refreshed, so the list shows
                // nothing while the card is away.
                if (activity.fileItems != null) {
                    activity.fileItems.clear();
                    activity.refreshAdapter();
                }
                activity.sdCardReady = false;
                String code = ReturnCodes.code12
                        + (ReturnCodes.rangeStart2 + 2);
                CMTrackLog.getInstance().logMessage(code,
                        "sdcard is not accessable!");
                ToastUtil.showToastWithDuration(activity.context,
                        activity.getString(R.string.toast_no_sdcard),
                        1);
            }
        }
    }
}
