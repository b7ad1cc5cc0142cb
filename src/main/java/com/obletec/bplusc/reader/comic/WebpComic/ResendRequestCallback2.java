package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.utils.ResendListener;
import com.mitemex.comicplayer.page.VolumeMarker;

/**
 * Holds the request whose URL is resent. Passing true resends that URL, and false reports the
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
            ComicReaderWebp.resendContentRequest(reader, this.request.getRequestUrl());
        } else {
            ComicReaderWebp.handleRequestFailed(reader);
        }
    }
}
