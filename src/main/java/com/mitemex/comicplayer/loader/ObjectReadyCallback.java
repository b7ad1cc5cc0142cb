/*
 * Runs once an item's chapter has been shown and schedules the neighbour preloads on the main
 * thread.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.store.LoadCallback;
import com.mitemex.comicplayer.utils.Config;

final class ObjectReadyCallback implements LoadCallback {
    final ComicDataSource.ObjectLoadTask task;
    final Chapter chapter;

    ObjectReadyCallback(ComicDataSource.ObjectLoadTask task, Chapter chapter) {
        this.task = task;
        this.chapter = chapter;
    }

    @Override
    public final void onComplete() {
        ComicDataSource dataSource = task.getDataSource();
        // The next volume is requested after the short delay and the previous one after the long
        // delay; start removes both if they have not run yet.
        dataSource.mainHandler.postDelayed(new VolumeReadyRunnable(dataSource, chapter), Config.getShortDelay());
        dataSource.mainHandler.postDelayed(new VolumeLoadedRunnable(dataSource, chapter), Config.getLongDelay());
    }
}
