/*
 * On every layout pass of a root view, compares the window's visible frame with the view's height
 * and tells the callback whether the soft keyboard seems open.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MySpaceSetSecurityQuestionActivity.TagHolder activityRef;

    final View rootView;

    final KeyboardVisibilityCallback listener;

    KeyboardLayoutListener(
            final MySpaceSetSecurityQuestionActivity.TagHolder activityRef,
            final View rootView,
            final KeyboardVisibilityCallback listener) {
        this.activityRef = activityRef;
        this.rootView = rootView;
        this.listener = listener;
    }

    @Override
    public final void onGlobalLayout() {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // This is the share of the view's height inside the visible frame; e.g. a 1200-pixel frame
        // over a 1920-pixel view gives 0.625, so the keyboard counts as open.
        final double visibleHeight = (r.bottom - r.top) / (double)(rootView.getHeight());

        // More than 80% of the view visible means no keyboard is covering it
        final boolean isVisible = visibleHeight > 0.8;
        // The callback is called on each layout pass, not only on a change, so it can receive the
        // same value repeatedly.
        listener.onKeyboardVisibilityChanged(!isVisible);
    }
}
