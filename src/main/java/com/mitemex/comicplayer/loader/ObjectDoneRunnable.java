/*
 * Calls listener.onFinished on the main thread; ObjectLoadTask posts one per listener before it
 * calls loadInfo, so it marks the start of an item load.
 */
package com.mitemex.comicplayer.loader;

import com.mitemex.comicplayer.store.ComicListener;

final class ObjectDoneRunnable implements Runnable {
    final ComicDataSource dataSource;
    final Object payload;
    final ComicListener listener;

    ObjectDoneRunnable(ComicDataSource dataSource, ComicListener listener, Object payload) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public final void run() {
        listener.onFinished();
    }
}
