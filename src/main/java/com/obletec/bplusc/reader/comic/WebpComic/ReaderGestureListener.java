package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A single tap outside the tool bar shows or hides it; the other gestures are left to the player.
 */
final class ReaderGestureListener implements GestureDetector.OnGestureListener {
    final ComicReaderWebp reader;

    ReaderGestureListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (reader.toolsBar != null && (reader.toolsBar.isTouchInPopView(x, y)
                || reader.toolsBar.isTouchInBottomBar(x, y))) {
            return false;
        }
        ComicReaderWebp.toggleToolbars(reader);
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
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
