/*
 * Delivers an item load failure to one listener on the main thread by calling onProgress with the
 * payload and its exception.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.utils.ComicException;

final class ObjectErrorRunnable implements Runnable {
    final ComicDataSource dataSource;
    final Object payload;
    final ComicException exception;
    final ComicListener listener;

    ObjectErrorRunnable(ComicDataSource dataSource, ComicListener listener, Object payload,
                        ComicException exception) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.payload = payload;
        this.exception = exception;
    }

    @Override
    public final void run() {
        // The exception is either the data's own load error or a wrapper around an exception
        // thrown during loading.
        listener.onProgress(payload, exception);
    }
}
