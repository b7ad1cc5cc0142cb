/*
 * Consumes outside touches for a tools bar and lets every other touch pass on.
 */
package com.obletec.reader.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 监听ToolsBar的触摸事件
 */
final class ToolsBarTouchListener implements View.OnTouchListener {
    /**
     * 所属的ReaderToolsBar
     */
    final ReaderToolsBar toolsBar;

    /**
     * <p>构造方法</p>
     * 
     * @param bar 监听事件ReaderToolsBar
     */
    ToolsBarTouchListener(ReaderToolsBar bar) {
        toolsBar = bar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false for all other actions leaves them to the view's own handling.
        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
    }

}
