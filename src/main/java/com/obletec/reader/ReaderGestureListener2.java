package com.obletec.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ReaderGestureListener2 implements GestureDetector.OnGestureListener {
    final LocalBookReader reader;

    ReaderGestureListener2(LocalBookReader readerActivity) {
        this.reader = readerActivity;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Returning true keeps GestureDetector sending the later events of this gesture, including
        // onSingleTapUp.
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        boolean handled = false;
        // While the bottom panel is open, a tap only closes it when outside it. The tap still
        // counts as unhandled.
        if (this.reader.bottomSlideView != null && this.reader.bottomSlideView.isShown()) {
            if (this.reader.bottomSlideView.isOutsideCurrentView((int) e.getX(), (int) e.getY())) {
                this.reader.bottomSlideView.dismissCurrent();
            }
        } else if (!this.reader.pageView.isIdle() && this.reader.pageMode != 4 || !this.reader.toolsBar.isToolsHidden()
                || this.reader.catalogView.isBusy() || this.reader.centerTapRect == null
                || !this.reader.centerTapRect.contains((int) e.getX(), (int) e.getY())) {
            if (this.reader.pageView.isScrolling()) {
                LocalBookReader.toggleMenu(this.reader);
            }
        } else {
            // Short-circuit order matters: invalidatePage runs only when updateIndicator returns
            // false.
            if (this.reader.ttsController != null && this.reader.ttsController.isSelectionVisible()
                    && !this.reader.ttsController.updateIndicator() && !this.reader.ttsController.invalidatePage()) {
                if (!this.reader.ttsController.getSelection()) {
                    this.reader.ttsController.showScrollIfAllowed();
                }
            } else {
                // An active TTS selection consumes the tap, but the result stays false.
                if (this.reader.ttsController != null && this.reader.ttsController.getSelection()) {
                    return handled;
                }
                if (this.reader.pageView.isScrolling()) {
                    LocalBookReader.toggleMenu(this.reader);
                } else {
                    this.reader.toolsBar.showBars();
                }
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
