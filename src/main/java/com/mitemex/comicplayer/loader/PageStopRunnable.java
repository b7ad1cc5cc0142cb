/*
 * Calls onImageShown on the main thread once a page's drawable is decoded and its order is set to
 * 2; it is not posted if the page was hidden during decoding.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.store.ComicListener;

final class PageStopRunnable implements Runnable {
    final ComicDataSource dataSource;
    final ComicListener listener;
    final ImagePage page;

    PageStopRunnable(ComicDataSource dataSource, ComicListener listener, ImagePage page) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.page = page;
    }

    @Override
    public final void run() {
        listener.onImageShown(page);
    }
}
