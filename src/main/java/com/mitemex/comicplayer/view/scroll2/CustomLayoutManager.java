/*
 * Places every item once per layout pass into a cached rectangle in content coordinates, then
 * attaches only the items whose rectangle crosses the visible window at the current scroll offset.
 * onLayoutChildren measures all items, packs them into lines by span size and records the content
 * size. The scroll methods move scrollX or scrollY within bounds, shift the attached children and
 * call fillLayout to recycle and attach. LayoutState holds the rectangles, attached flags,
 * offsets, sizes and settings, and ScrollToPositionScroller also reads and writes it.
 * scrollToPosition and the scroller read rects, so a layout pass must have filled them first.
 */
package com.mitemex.comicplayer.view.scroll2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out in lines of {@code span} slots and scrolls in both directions.
 * With orientation 0 the items of a line are stacked along y and lines advance along x,
 * with orientation 1 the items of a line are placed along x and lines advance along y.
 */

public class CustomLayoutManager extends RecyclerView.LayoutManager{

    private LayoutState state;

    final CustomLayoutManager self = this;


    public CustomLayoutManager(int orientation, int spanCount) {
        // Any orientation but 0 or 1 throws. Because LayoutState starts at orientation 0 and span
        // 1, each setting calls requestLayout only when it differs from that default.
        if (orientation == 0 || orientation == 1) {
            assertNotInLayoutOrScroll(null);
            if (orientation != getLayoutState().orientation) {
                getLayoutState().orientation = orientation;
                requestLayout();
            }
            assertNotInLayoutOrScroll(null);
            if (spanCount != getLayoutState().span) {
                getLayoutState().span = spanCount;
                requestLayout();
            }
        } else {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the real pass rebuilds the rectangles and offsets; pre-layout passes leave
        // everything as it was.
        if (state.isPreLayout()) {
            return;
        }

        // All attached views go to scrap first, so the loop below can take every position from the
        // recycler again.
        detachAndScrapAttachedViews(recycler);
        getLayoutState().contentWidth = 0;
        getLayoutState().contentHeight = 0;

        // With no items the offsets and line count return to 0 and nothing is attached, so the
        // content size stays 0.
        if (getItemCount() == 0) {
            getLayoutState().scrollX = 0;
            getLayoutState().scrollY = 0;
            getLayoutState().lineCount = 0;
        } else {
            getLayoutState().lineCount = 1;
            int cursorX = 0;
            int cursorY = 0;
            int spanSum   = 0;
            int maxSize  = 0;
            int lineSize = 0;
            int oldContentSize  = 0;
            // Every item is measured, including those far off screen, because the line packing and
            // the content size need all the sizes.
            for (int i = 0; i < getItemCount(); i++) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);

                int width  = getDecoratedMeasuredWidth(child);
                int height = getDecoratedMeasuredHeight(child);

                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // spanSum counts the slots used in the current line, and a spanSize below 1 still
                // takes one slot. Example with span 2 and three items of spanSize 1: the third
                // item brings spanSum to 3, which is more than 2, so it opens line two.
                spanSum += Math.max(lp.spanSize, 1);
                if (spanSum > getLayoutState().span) {
                    spanSum = lp.spanSize;
                    // Opening a line: in orientation 0 the cursor moves right by the widest item
                    // of the finished line and y restarts at 0. In orientation 1 it moves down by
                    // the tallest item and x restarts. lineSize then goes into oldContentSize,
                    // which tracks the longest line.
                    if (getLayoutState().orientation == 0) {
                        cursorX += maxSize;
                        cursorY = 0;
                        getLayoutState().contentWidth += maxSize;
                    } else {
                        cursorX = 0;
                        cursorY += maxSize;
                        getLayoutState().contentHeight += maxSize;
                    }
                    maxSize = 0;
                    oldContentSize = Math.max(oldContentSize, lineSize);
                    lineSize = 0;
                    getLayoutState().lineCount++;
                }

                // The Rect of a position is reused across passes. The attached flag is reset
                // because every view was just scrapped.
                Rect frame = getLayoutState().rects.get(i);
                if (frame == null) {
                    frame = new Rect();
                }
                frame.set(cursorX, cursorY, cursorX + width, cursorY + height);
                getLayoutState().rects.put(i, frame);
                getLayoutState().attached.put(i, false);

                if (getLayoutState().orientation == 0) {
                    cursorY += height;
                    maxSize = Math.max(maxSize, width);
                    lineSize += height;
                } else {
                    cursorX += width;
                    maxSize = Math.max(maxSize, height);
                    lineSize += width;
                }

                // The measured view goes back to scrap at once; fillLayout later fetches only the
                // visible positions, and it can get these scrapped views back.
                detachAndScrapView(child, recycler);
            }
            oldContentSize = Math.max(oldContentSize, lineSize);

            if (getLayoutState().orientation == 0) {
                getLayoutState().contentHeight =  oldContentSize;
                getLayoutState().contentWidth += maxSize;
            } else {
                getLayoutState().contentWidth = oldContentSize;
                getLayoutState().contentHeight += maxSize;
            }

            // Content is raised to at least the padded viewport, so the range that clampScroll
            // uses is never negative after a layout.
            getLayoutState().contentWidth  = Math.max(getLayoutState().contentWidth,  getContentWidth());
            getLayoutState().contentHeight = Math.max(getLayoutState().contentHeight, getContentHeight());

            // Clamping comes before filling so that content which shrank cannot leave the offset
            // beyond the new range.
            clampScroll();
            fillLayout(recycler, state);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return getLayoutState().canScrollHorizontally;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        float delta;
        LayoutState layoutState = getLayoutState();
        // dx is in screen pixels and delta is in content units, hence the division by scale. The
        // upper bound is ((contentWidth*scale - viewport)/scale + minOffsetX). Example with scale
        // 1, minOffsetX 0, contentWidth 1000, viewport 400, scrollX 550 and dx 100: the bound is
        // 600, so delta becomes 50 and 50 is returned.
        delta = (float)dx / layoutState.scale;
        if (layoutState.scrollX + dx < layoutState.minOffsetX) {
            delta = (int)(layoutState.minOffsetX - layoutState.scrollX);
        } else if (layoutState.scrollX + dx > (layoutState.contentWidth * layoutState.scale - getContentWidth()) / layoutState.scale + layoutState.minOffsetX) {
            delta = (int)((layoutState.contentWidth * layoutState.scale - getContentWidth()) / layoutState.scale + layoutState.minOffsetX - layoutState.scrollX);
        }
        // At an edge 0 is returned without moving children, which tells RecyclerView that none of
        // the scroll was used.
        if (delta == 0) {
            return 0;
        }
        layoutState.scrollX += delta;
        // Children move against the scroll direction; fillLayout then drops the views that left
        // the window and adds the ones that entered.
        offsetChildrenHorizontal((int) -delta);
        fillLayout(recycler, state);
        return (int) (delta * layoutState.scale);
    }

    @Override
    public boolean canScrollVertically() {
        return getLayoutState().canScrollVertically;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        float delta;
        LayoutState layoutState = getLayoutState();
        // Same bounds and scaling as the horizontal case, using scrollY, contentHeight and
        // minOffsetY.
        delta = (float)dy / layoutState.scale;
        if (getLayoutState().scrollY + dy < layoutState.minOffsetY) {
            delta = (int)(layoutState.minOffsetY - getLayoutState().scrollY);
        } else if (getLayoutState().scrollY + dy > (getLayoutState().contentHeight * layoutState.scale - getContentHeight()) / layoutState.scale + layoutState.minOffsetY) {
            delta = (int)((getLayoutState().contentHeight * layoutState.scale - getContentHeight()) / layoutState.scale + layoutState.minOffsetY - getLayoutState().scrollY);
        }
        if (delta == 0) {
            return 0;
        }
        getLayoutState().scrollY += delta;
        offsetChildrenVertical((int) -delta);
        fillLayout(recycler, state);
        return (int) (delta * layoutState.scale);
    }

    @Override
    public void scrollToPosition(int position) {
        // The position is forced into 0..itemCount-1. That item's top-left becomes the window
        // origin, capped by clampScroll, and requestLayout makes the next pass fill from there.
        position = Math.max(Math.min(position, getItemCount() - 1), 0);
        getLayoutState().scrollX = getLayoutState().rects.get(position).left;
        getLayoutState().scrollY = getLayoutState().rects.get(position).top;
        clampScroll();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        position = Math.max(Math.min(position, getItemCount() - 1), 0);
        LinearSmoothScroller scroller = new ScrollToPositionScroller(this, recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Margin params are copied with their margins; checkLayoutParams rejects any other class,
        // so every child ends up with this class and its spanSize field.
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) lp)
                : new LayoutParams(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    /**
     * Recycles children that left the visible area and attaches items that entered it.
     */
    private void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) return;
        // The visible window in content coordinates, the same space as the cached rects.
        Rect displayFrame = new Rect(getLayoutState().scrollX, getLayoutState().scrollY,
                getLayoutState().scrollX + getContentWidth(), getLayoutState().scrollY + getContentHeight());
        Rect childFrame = new Rect();
        // Going backwards keeps the loop correct while removeAndRecycleView shrinks the child
        // list.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            childFrame.left = getDecoratedLeft(child);
            childFrame.top = getDecoratedTop(child);
            childFrame.right = getDecoratedRight(child);
            childFrame.bottom = getDecoratedBottom(child);
            // Decorated bounds are in view coordinates; adding the scroll offset makes them
            // comparable with displayFrame.
            childFrame.offset(getLayoutState().scrollX, getLayoutState().scrollY);

            if (!Rect.intersects(displayFrame, childFrame)) {
                // The flag is cleared so that the second loop can attach this position again once
                // it scrolls back into view.
                getLayoutState().attached.put(getPosition(child), false);
                removeAndRecycleView(child, recycler);
            }
        }

        // Every item's rectangle is tested against the window, so the cost grows with item count,
        // not only with the visible items.
        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(displayFrame, getLayoutState().rects.get(i))
                    && !getLayoutState().attached.get(i)) {
                View scrap = recycler.getViewForPosition(i);
                measureChildWithMargins(scrap, 0, 0);
                addView(scrap);
                Rect frame = getLayoutState().rects.get(i);
                // Subtracting the scroll offset turns the cached content rectangle back into view
                // coordinates.
                layoutDecorated(scrap,
                        (int) (frame.left - getLayoutState().scrollX),
                        (int) (frame.top - getLayoutState().scrollY),
                        (int) (frame.right - getLayoutState().scrollX),
                        (int) (frame.bottom - getLayoutState().scrollY));
                getLayoutState().attached.put(i, true);
            }
        }
    }

    /**
     * Created on first use, which is the constructor's first call.
     */
    public final LayoutState getLayoutState() {
        if (state == null) {
            state = new LayoutState();
        }
        return state;
    }

    /**
     * Only the upper limit is applied: an offset equal to the content size minus the viewport.
     * Example: contentHeight 1500, viewport 600 and scrollY 1200 give 900. When content exactly
     * fills the viewport the offset becomes 0.
     */
    final void clampScroll() {
        if (getLayoutState().contentWidth == getContentWidth()) {
            getLayoutState().scrollX = 0;
        }
        if (getLayoutState().scrollX > getLayoutState().contentWidth - getContentWidth()) {
            getLayoutState().scrollX = getLayoutState().contentWidth - getContentWidth();
        }
        if (getLayoutState().contentHeight == getContentHeight()) {
            getLayoutState().scrollY = 0;
        }
        if (getLayoutState().scrollY > getLayoutState().contentHeight - getContentHeight()) {
            getLayoutState().scrollY = getLayoutState().contentHeight - getContentHeight();
        }
    }

    private int getContentWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }


    /**
     * Shared by the layout pass, the scroll methods and ScrollToPositionScroller. rects and
     * attached are keyed by adapter position. scale and the min offsets enter only the scroll
     * bounds, and scale starts at 1 so the division has no effect by default.
     */
    final class LayoutState {

        float minOffsetX;
        float minOffsetY;
        float scale;
        int orientation;

        public LayoutState() {
            scale = 1.0f;
        }

        SparseArray<Rect> rects = new SparseArray<>();

        SparseBooleanArray attached = new SparseBooleanArray();

        int scrollX = 0;
        int scrollY = 0;

        int contentWidth = 0;
        int contentHeight = 0;

        boolean canScrollHorizontally = true;
        boolean canScrollVertically = true;
        int span = 1;
        int lineCount = 0;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {

        /**
         * Slots this item takes in a line. The XML constructor does not read it, so it stays 1
         * there.
         */
        public int spanSize = 1;

        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }

}
