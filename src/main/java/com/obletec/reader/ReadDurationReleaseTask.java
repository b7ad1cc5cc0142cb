/*
 * Counterpart to ReadDurationInitTask: if the permission check passes and a tracker exists,
 * uploads its pending durations and drops the reference so a later init fetches one again.
 */
package com.obletec.reader;

import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;

final class ReadDurationReleaseTask implements Runnable {
    ReadDurationReleaseTask(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        if (MainRouter.getUserPermission(AppConfig.getContext()) && (reader.durationTracker != null)) {
            reader.durationTracker.uploadPending();
            reader.durationTracker = null;
        }
    }

    final BookReader reader;
}
