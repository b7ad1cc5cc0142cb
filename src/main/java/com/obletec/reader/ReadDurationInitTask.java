/*
 * Creates the read-duration tracker when the user permission check passes and none exists yet;
 * repeated runs keep the first tracker until ReadDurationReleaseTask drops it.
 */
package com.obletec.reader;

import com.obletec.reader.readduration.ReadDurationTracker;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;

final class ReadDurationInitTask implements Runnable {

    ReadDurationInitTask(BookReader reader) {
        this.reader = reader;
    }


    @Override
    public final void run() {
        if (MainRouter.getUserPermission(AppConfig.getContext())
                && (reader.durationTracker == null)) {
            reader.durationTracker = ReadDurationTracker.getInstance(reader.getApplicationContext());
        }
    }

    final BookReader reader;
}
