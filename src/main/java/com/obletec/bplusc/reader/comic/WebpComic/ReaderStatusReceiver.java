/*
 * Restarts content loading when the reader's reload check passes, for any broadcast it receives.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReaderStatusReceiver extends BroadcastReceiver {
    final ComicReaderWebp reader;

    ReaderStatusReceiver(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing `bookInfo` is passed to the check as a finished book, together with the static
        // local-book flag.
        if (ComicReaderWebp.shouldReloadContent(this.reader, this.reader.bookInfo == null || this.reader.bookInfo.isFinished(), ComicReaderWebp.isLocalBook)) {
            ComicReaderWebp.restartLoading(this.reader);
        }
    }
}
