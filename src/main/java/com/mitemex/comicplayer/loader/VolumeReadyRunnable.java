/*
 * Requests the next volume of a newly shown chapter after the short delay; a chapter that already
 * links a next one needs nothing.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.page.Chapter;

final class VolumeReadyRunnable implements Runnable {
    final ComicDataSource dataSource;
    final Chapter chapter;

    VolumeReadyRunnable(ComicDataSource dataSource, Chapter chapter) {
        this.dataSource = dataSource;
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        dataSource.preloadNextVolume(chapter);
    }
}
