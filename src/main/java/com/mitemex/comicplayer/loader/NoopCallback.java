/*
 * Completion callback for volume loads: onComplete has no body, so a chapter added by
 * VolumeLoadTask triggers no follow-up work.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.store.LoadCallback;

final class NoopCallback implements LoadCallback {
    final ComicDataSource.VolumeLoadTask volumeLoadTask;

    NoopCallback(ComicDataSource.VolumeLoadTask volumeLoadTask) {
        this.volumeLoadTask = volumeLoadTask;
    }

    @Override
    public final void onComplete() {

    }
}
