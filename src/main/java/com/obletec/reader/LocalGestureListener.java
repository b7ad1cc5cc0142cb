package com.obletec.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on the local reader's page. A tap closes an open popup; a tap in the middle of the page,
 * while the page is still and the tool bar hidden, opens the tool bar, or the speech controls
 * while speech runs. Taps on the page's corners are left to the page, which turns there.
 */
final class LocalGestureListener implements GestureDetector.OnGestureListener {
    final LocalBookReader reader;

    LocalGestureListener(LocalBookReader readerActivity) {
        this.reader = readerActivity;
    }

    /** true keeps the detector sending the rest of the gesture, onSingleTapUp included. */
    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (reader.rootLayout != null && reader.rootLayout.isPopupShowing()) {
            reader.rootLayout.hidePopup();
            return true;
        }
        if (reader.pageContainer == null || !reader.pageContainer.isIdle() || reader.toolsBar == null
                || !reader.toolsBar.isToolsHidden() || reader.contentRect == null
                || !reader.contentRect.contains((int) e.getX(), (int) e.getY())) {
            return false;
        }
        if (reader.ttsController != null && reader.ttsController.isReadingStarted()) {
            if (reader.ttsController.isUiShown()) {
                reader.ttsController.hideControls();
            } else {
                reader.ttsController.showControls();
            }
        } else {
            reader.toolsBar.toggle();
        }
        return true;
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
