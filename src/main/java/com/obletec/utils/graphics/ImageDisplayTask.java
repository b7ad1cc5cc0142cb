/*
 * Advances an animation from the frame at position to the next one, sharing the next frame's
 * loadedFlag handshake with BitmapDecodeTask.
 */
package com.obletec.utils.graphics;

import android.widget.ImageView;

final class ImageDisplayTask implements Runnable {

    final ImageView view;

    final AnimationPlayer.Frame entry;

    final AnimationPlayer.AnimationListener callback;

    final int position;

    final AnimationPlayer loader;

    ImageDisplayTask(AnimationPlayer loader, ImageView view, AnimationPlayer.Frame entry,
            int position, AnimationPlayer.AnimationListener callback) {
        this.loader = loader;
        this.view = view;
        this.entry = entry;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object drawable = view.getBackground();
        // The step runs only while the view's background is still this entry's drawable, so it is
        // skipped once something else has been shown on the view.
        if (drawable == entry.drawable) {
            int nextPosition = loader.nextIndex(position);
            // A loader that is no longer running, or a negative index from nextIndex, ends the
            // animation through stop.
            if (loader.running && nextPosition >= 0) {
                AnimationPlayer.Frame nextEntry = loader.getFrame(nextPosition);
                // A set flag means the next frame is already decoded, so it is shown now;
                // otherwise setting the flag makes the decode task post it when decoding finishes.
                if (nextEntry.loadedFlag) {
                    loader.showFrame(view, callback, nextPosition);
                } else {
                    nextEntry.loadedFlag = true;
                }
            } else {
                loader.stop();
            }
        }
    }

}
