/*
 * Turns the speed seek bar into a mode number, seek position plus one, and passes it to the
 * panel's mode listener once the finger lifts, not on every step of a drag.
 */
package com.obletec.reader.tts;

import android.widget.SeekBar;

import com.obletec.utils.analytics.PerformanceTracker;

final class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TtsBottomBar panel;
    int progress;

    SpeedSeekListener(TtsBottomBar panel) {
        this.panel = panel;
        this.progress = 0;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags count, so setProgress calls from code never change the value;
            // position 4 becomes mode 5.
            this.progress = progress + 1;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        PerformanceTracker.trackEventWithLabel(panel.context, "book_readA_flipSpeed", "");
        // Taken at touch start so a tap with no drag still reports the current position, e.g. 0
        // gives 1.
        this.progress = seekBar.getProgress() + 1;

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (panel.modeListener != null) {
            panel.modeListener.onModeChanged(progress);
        }
    }
}
