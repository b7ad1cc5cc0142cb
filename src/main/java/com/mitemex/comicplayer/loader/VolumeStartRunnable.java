/*
 * Calls onMarkerChanged on the main thread when a volume load begins; VolumeLoadTask posts it
 * after setting the marker's order to 1 and before loadInfo runs.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.store.ComicListener;

final class VolumeStartRunnable implements Runnable {
    final ComicDataSource dataSource;
    final VolumeMarker marker;
    final ComicListener listener;

    VolumeStartRunnable(ComicDataSource dataSource, ComicListener listener, VolumeMarker marker) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.marker = marker;
    }

    @Override
    public final void run() {
        listener.onMarkerChanged(marker);
    }
}
