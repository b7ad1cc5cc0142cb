/*
 * Tells LinearSmoothScroller which way to move by working out the scroll offset that
 * scrollToPosition would set for the target and comparing it with the current one. The layout
 * manager's offsets are then restored, so the calculation leaves its state as it found it.
 */
package com.mitemex.comicplayer.view.scroll2;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Smooth scroller that computes the scroll vector from the layout manager's item rectangles.
 */

final class ScrollToPositionScroller extends LinearSmoothScroller{

    final CustomLayoutManager layoutManager;

    ScrollToPositionScroller(CustomLayoutManager layoutManager, Context c) {
        super(c);
        this.layoutManager = layoutManager;
    }

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        // The live offsets are saved because the preview below writes into the shared layout
        // state.
        int oldX = layoutManager.getLayoutState().scrollX;
        int oldY = layoutManager.getLayoutState().scrollY;

        layoutManager.getLayoutState().scrollX = layoutManager.getLayoutState().rects.get(targetPosition).left;
        layoutManager.getLayoutState().scrollY = layoutManager.getLayoutState().rects.get(targetPosition).top;

        // Reusing clampScroll keeps the preview within the same range as a real jump.
        layoutManager.clampScroll();

        int newX = layoutManager.getLayoutState().scrollX;
        int newY = layoutManager.getLayoutState().scrollY;

        // The original offsets are restored before returning, so the actual scrolling still starts
        // from where the view is.
        layoutManager.getLayoutState().scrollX = oldX;
        layoutManager.getLayoutState().scrollY = oldY;

        // Example: scrollY 200, a target top of 900 and a cap of 700 give the vector (0, 500).
        PointF pointF = new PointF(newX - oldX, newY - oldY);

        return pointF;
    }

}
