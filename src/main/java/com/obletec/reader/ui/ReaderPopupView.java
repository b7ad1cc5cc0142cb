package com.obletec.reader.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * The floating menu shown over a selection on the page. It can be locked in place, can hold a
 * dialog of its own, and hides after a short delay when asked.
 */
public class ReaderPopupView {

    /** Told which popup item was chosen. */
    public interface Callback {
    }

    /** How long hideDelayed waits, in ms. */
    static final long HIDE_DELAY = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean visible;
    private boolean animating;
    private boolean locked;
    private boolean dialogShown;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            animating = false;
            visible = false;
        }
    };

    public void show() {
        handler.removeCallbacks(hideTask);
        visible = true;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setDialogShown(boolean shown) {
        dialogShown = shown;
    }

    public boolean hasDialog() {
        return dialogShown;
    }

    public void hideDelayed() {
        animating = true;
        handler.postDelayed(hideTask, HIDE_DELAY);
    }
}
