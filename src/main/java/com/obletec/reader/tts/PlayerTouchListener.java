/*
 * Consumes every touch on the player area and closes the bar's overlay when the finger lifts,
 * because action 1 is MotionEvent.ACTION_UP.
 */
package com.obletec.reader.tts;

import android.view.MotionEvent;
import android.view.View;

final class PlayerTouchListener implements View.OnTouchListener {
    final TtsBottomBar owner;

    PlayerTouchListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int iAction = event.getAction();
        if (iAction == 1) {
            owner.closeOverlay();
        }
        return true;
    }
}
