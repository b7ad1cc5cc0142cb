/*
 * Runs preloadPage for a neighbouring image on the main thread after a page task ends; preloadPage
 * skips pages that are already loaded, downloaded, started or queued.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.page.ImagePage;

final class RetryPageRunnable implements Runnable {
    final ImagePage page;
    final ComicDataSource.PageLoadTask task;

    RetryPageRunnable(ComicDataSource.PageLoadTask task, ImagePage imagePage) {
        this.task = task;
        this.page = imagePage;
    }

    @Override
    public final void run() {
        task.getDataSource().preloadPage(page);
    }
}
