package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.utils.ResendListener;
import com.mitemex.comicplayer.page.VolumeMarker;

/**
 * Holds the chapter whose request is resent. Passing true loads that chapter again (as
 * ResendRequestCallback does), and false reports the
 * request as failed.
 */
final class ResendRequestCallback2 implements ResendListener {
    final ComicReaderWebp reader;
    final VolumeMarker request;

    ResendRequestCallback2(ComicReaderWebp reader2, VolumeMarker volumeMarker) {
        this.reader = reader2;
        this.request = volumeMarker;
    }

    @Override
    public final void resendRequest(boolean cancel) {
        if (cancel) {
            ComicReaderWebp.loadChapterFor(reader, this.request.getChapterId());
        } else {
            ComicReaderWebp.handleRequestFailed(reader);
        }
    }
}
