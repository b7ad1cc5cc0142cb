/*
 * Calls onImageChanged on the main thread when a page load starts; PageLoadTask posts it right
 * after setting the page order to 1, before checking the cache.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.store.ComicListener;

final class PageLoadedRunnable implements Runnable {
    final ComicDataSource dataSource;
    final ComicListener listener;
    final ImagePage page;

    PageLoadedRunnable(ComicDataSource dataSource, ComicListener listener, ImagePage page) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.page = page;

    }

    @Override
    public final void run() {
        listener.onImageChanged(page);
    }
}
