/*
 * Each run adds 50 to the view's fetchCount and reschedules the view's idle task 50 ms ahead. Any
 * pending copy is removed first, so only one stays queued.
 */
package com.obletec.bplusc.reader.comic;

final class ElapsedTimeTicker implements Runnable {
    final ComicPlayerView2 view;

    ElapsedTimeTicker(ComicPlayerView2 playerView) {
        this.view = playerView;
    }

    @Override
    public final void run() {
        if (this.view.retryHandler != null) {
            this.view.fetchCount += 50;
            this.view.retryHandler.removeCallbacks(this.view.idleTask);
            this.view.retryHandler.postDelayed(this.view.idleTask, 50);
        }
    }
}
