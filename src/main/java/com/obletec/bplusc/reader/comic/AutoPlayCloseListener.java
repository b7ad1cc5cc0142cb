/*
 * Stops auto-play when the close control is tapped, but only when the display view's toggled flag
 * is false; otherwise the click does nothing beyond the trace calls.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AutoPlayCloseListener implements View.OnClickListener {
    final ComicReader reader;

    AutoPlayCloseListener(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        new StringBuilder("mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = ").append(this.reader.displayView.toggled);
        if (!this.reader.displayView.toggled) {
            // The reader's flag is cleared before the controller stops. The button is then set to
            // untoggled and the reader is told that auto-play stopped.
            this.reader.autoPlaying = false;
            this.reader.playController.stopAutoPlay();
            this.reader.displayView.setToggled(Boolean.valueOf(false));
            this.reader.onAutoPlayStopped();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
