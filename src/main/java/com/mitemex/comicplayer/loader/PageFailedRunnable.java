/*
 * Tells one listener on the main thread, through onImageHidden, that a page failed to load.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.utils.ComicException;

final class PageFailedRunnable implements Runnable {
    final ComicDataSource dataSource;
    final ComicListener listener;
    final ImagePage page;
    final ComicException exception;

    PageFailedRunnable(ComicDataSource dataSource, ComicListener listener, ImagePage page,
                       ComicException exception) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.page = page;
        this.exception = exception;
    }

    @Override
    public final void run() {
        // Only the page is passed on; its error code was stored in the page's sub order before the
        // runnable was posted.
        listener.onImageHidden(page);
    }
}
