/*
 * Refreshes the status info and resume state when its broadcast arrives, but does nothing while
 * the reader is in the background.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ResumeReceiver extends BroadcastReceiver {
    final ComicReaderWebp reader;

    ResumeReceiver(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!this.reader.inBackground) {
            // Status info is updated before the resume refresh runs.
            this.reader.updateStatusInfo();
            ComicReaderWebp.refreshAfterResume(this.reader);
        }
    }
}
