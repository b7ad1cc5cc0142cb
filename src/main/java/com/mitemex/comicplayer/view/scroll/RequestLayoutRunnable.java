package com.mitemex.comicplayer.view.scroll;

/**
 * Requests a new layout and a redraw of the {@link ScrollComicView}.
 */

final class RequestLayoutRunnable implements Runnable{
    final ScrollComicView view;

    RequestLayoutRunnable(ScrollComicView view) {
        this.view = view;
    }

    /**
     * Invalidates after requesting layout so the view is redrawn even when the new layout leaves
     * its bounds unchanged.
     */
    @Override
    public final void run() {
        this.view.requestLayout();
        this.view.invalidate();
    }

}
