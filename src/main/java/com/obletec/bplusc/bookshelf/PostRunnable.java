/*
 * Posts the activity's pendingPost runnable to its mainHandler, so that work runs later on the
 * handler's thread.
 */
package com.obletec.bplusc.bookshelf;

/**
 * Runnable event to call mainHandler.post().
 *
 */
final class PostRunnable implements Runnable {

    final LocalMainActivity activity;

    PostRunnable (LocalMainActivity top) {
        activity = top;
    }

    @Override
    public void run() {
        this.activity.mainHandler.post(this.activity.pendingPost);
    }

}
