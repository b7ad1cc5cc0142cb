/*
 * Touch listener that consumes every touch, so views using it see none; it stores its owning page
 * but never reads it.
 */
package com.obletec.bplusc.websearch;

import android.view.MotionEvent;
import android.view.View;

final class NoopTouchListener implements View.OnTouchListener {
    final WebSearchResultPage page;

    NoopTouchListener(WebSearchResultPage owner) {
        this.page = owner;
    }

    // 消费所有触摸事件
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
