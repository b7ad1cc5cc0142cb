/*
 * Drives a 50 ms animation loop for the player view. Each run bumps the view's tick counter,
 * requests a redraw, advances the player and reposts itself on the view's tick handler; the loop
 * does nothing while the player or the handler is null.
 */
package com.obletec.bplusc.reader.comic;

final class AnimationTicker implements Runnable {
    final ComicPlayerView2 view;

    AnimationTicker(ComicPlayerView2 playerView) {
        this.view = playerView;
    }

    @Override
    public final void run() {
        if (this.view.player != null) {
            if (this.view.tickHandler != null) {
                this.view.tickCount = this.view.tickCount + 1;
                this.view.postInvalidate();
                this.view.player.advance();
                this.view.tickHandler.postDelayed(this, 50);
                // The test is equality, not >=, so the tick task is removed only once, on the
                // twentieth run.
                if (this.view.tickCount == 20) {
                    this.view.tickHandler.removeCallbacks(this.view.tickTask);
                }
            }
        }
    }
}
