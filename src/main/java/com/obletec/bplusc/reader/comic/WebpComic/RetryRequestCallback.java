/*
 * Retry callback for the receiver's error dialog: declining the retry reports the request as
 * failed on the receiver's reader, and accepting it does nothing here.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.utils.ResendListener;

final class RetryRequestCallback implements ResendListener {
    final ComicReaderReceiver receiver;

    RetryRequestCallback(ComicReaderReceiver receiver2) {
        this.receiver = receiver2;
    }

    @Override
    public final void resendRequest(boolean cancel) {
        if (!cancel) {
            ComicReaderWebp.handleRequestFailed(this.receiver.reader);
        }
    }
}
