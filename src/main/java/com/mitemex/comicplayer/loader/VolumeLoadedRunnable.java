/*
 * Requests the previous volume of a newly shown chapter, posted by ObjectReadyCallback after the
 * long delay; nothing happens if that chapter already has a previous one.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.page.Chapter;

final class VolumeLoadedRunnable implements Runnable {
    final ComicDataSource dataSource;
    final Chapter chapter;

    VolumeLoadedRunnable(ComicDataSource dataSource, Chapter chapter) {
        this.dataSource = dataSource;
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        dataSource.preloadPrevVolume(chapter);
    }
}
