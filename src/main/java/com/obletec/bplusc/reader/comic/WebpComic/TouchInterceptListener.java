/*
 * Touch listener that consumes touches landing outside its window and lets every other touch event
 * pass on.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触屏事件监听类，用于监听MotionEvent.ACTION_OUTSIDE事件
 */
final class TouchInterceptListener implements View.OnTouchListener {
    final ComicReaderWebp reader;

    TouchInterceptListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final boolean onTouch(View arg0, MotionEvent arg1) {
        new StringBuilder("setTouchInterceptor() event = ").append(arg1.getAction());
        // 4 is `MotionEvent.ACTION_OUTSIDE`. Returning true consumes the outside touch, and other
        // actions return false so normal handling continues.
        if (arg1.getAction() == 4) {
            return true;
        }
        return false;
    }
}
