/*
 * Swallows every touch on the view it is attached to.
 */
package com.obletec.reader.tts;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that consumes every touch event.
 */
final class TouchConsumeListener implements View.OnTouchListener {
    final TtsBottomBar owner;

    TouchConsumeListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true marks each event handled, so that view's own click handling never runs.
        return true;
    }
}
