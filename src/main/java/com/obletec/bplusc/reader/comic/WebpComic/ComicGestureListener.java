package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势监听回调接口类型
 */
final class ComicGestureListener implements GestureDetector.OnGestureListener {
    final ComicReaderWebp reader;

    ComicGestureListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true claims the touch sequence, so onSingleTapUp is delivered later.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent arg0) {
    }

    @Override
    public final boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent arg0) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        boolean condition = false;
        float x = event.getX();
        float y = event.getY();
        // Taps inside the title bar, the pop-up progress bar or the bottom bar return false and leave the menu as it is. Taps
        // anywhere else toggle the menu and return true.
        if (!reader.toolsBar.isTouchInTitleBar(x, y) && !reader.toolsBar.isTouchInPopView(x, y) && !reader.toolsBar.isTouchInBottomBar(x, y)) {
            if (reader.menuShowing) {
                reader.hideToolBar();
            } else {
                float fx = Math.abs(x - reader.touchDownX);
                float fy = Math.abs(y - reader.touchDownY);
                reader.showMenu();
            }
            condition = true;
        }
        return condition;
    }
}
