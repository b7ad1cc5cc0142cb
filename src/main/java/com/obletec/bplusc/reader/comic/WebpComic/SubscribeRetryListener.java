package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.utils.ResendListener;

/**
 * The retry dialog after a failed subscribe answer (request 8): retrying sends the subscribe
 * request for the current chapter again, declining closes the reader (as ComicReader's
 * ReloadRetryCallback).
 */
final class SubscribeRetryListener implements ResendListener {
    final ComicReaderWebp reader;

    SubscribeRetryListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            reader.requestSubscribe(reader.chapterId);
        } else {
            reader.exitReader();
        }
    }
}
