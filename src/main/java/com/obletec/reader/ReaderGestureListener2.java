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
        // While the bottom panel (the root layout's popup) is open, a tap only closes it when
        // outside it. The tap still counts as unhandled.
        if (this.reader.rootLayout != null && this.reader.rootLayout.isPopupShowing()) {
            if (this.reader.rootLayout.isOutsidePopup((int) e.getX(), (int) e.getY())) {
                this.reader.rootLayout.hidePopup();
            }
        } else if (!this.reader.pageContainer.isIdle() && this.reader.pageTurnMode != 4 || !this.reader.toolsBar.isToolsHidden()
                || this.reader.contentRect == null
                || !this.reader.contentRect.contains((int) e.getX(), (int) e.getY())) {
            if (this.reader.pageContainer.isScrolling()) {
                this.reader.toolsBar.toggle();
            }
        } else {
            // While speech reads (not waiting for the next part nor turning the page), a tap shows
            // its controls.
            if (this.reader.ttsController != null && this.reader.ttsController.isReadingStarted()
                    && !this.reader.ttsController.isWaitingPlay() && !this.reader.ttsController.isSwitchingPage()) {
                if (!this.reader.ttsController.isUiShown()) {
                    this.reader.ttsController.showControls();
                }
            } else {
                // Shown speech controls consume the tap, but the result stays false.
                if (this.reader.ttsController != null && this.reader.ttsController.isUiShown()) {
                    return handled;
                }
                if (this.reader.pageContainer.isScrolling()) {
                    this.reader.toolsBar.toggle();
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
