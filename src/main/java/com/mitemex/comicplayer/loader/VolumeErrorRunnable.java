/*
 * Reports a volume load failure to one listener on the main thread through onMarkerProgress. The
 * marker already holds order -1 and the error code, and the exception is marked silent when the
 * task was a background preload.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.utils.ComicException;

final class VolumeErrorRunnable implements Runnable {
    final ComicDataSource dataSource;
    final VolumeMarker marker;
    final ComicListener listener;
    final ComicException exception;

    VolumeErrorRunnable(ComicDataSource dataSource, ComicListener listener, VolumeMarker marker,
                        ComicException exception) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.marker = marker;
        this.exception = exception;
    }

    @Override
    public final void run() {
        listener.onMarkerProgress(marker, exception);
    }
}
