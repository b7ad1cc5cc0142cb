/*
 * Returns true for every touch, so the view it is attached to swallows all events and nothing
 * beneath it receives them.
 */
package com.obletec.reader.tts;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final TtsBottomBar owner;

    ConsumeTouchListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
