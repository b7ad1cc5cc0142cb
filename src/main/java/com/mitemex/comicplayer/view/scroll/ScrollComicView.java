/*
 * Displays a vertically scrolling strip of comic pages in one ViewGroup, keeping only the pages
 * near the viewport as child views and drawing them all through a single transform matrix that
 * holds both scroll and zoom. Each page is a DrawingPage record whose top and height are in
 * unscaled content pixels. updatePages grows the list at both ends from the ComicDataStore and
 * drops pages outside a window from one viewport above to two below. onMeasure turns the list into
 * children, bound through the DelegateManager and pooled by ViewRecycler. Gestures, flings
 * (AutoScroller) and zoom animations (ScaleAnimator) change the matrix and then call clampMatrix
 * before updatePages, so the limits and the current page are settled before pages are added or
 * removed; ComicController events arrive through PageLoadListener.
 */
package com.mitemex.comicplayer.view.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.mitemex.comicplayer.R;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.EndPage;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.store.ComicController;
import com.mitemex.comicplayer.store.ComicDataStore;
import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.utils.Config;
import com.mitemex.comicplayer.utils.ComicException;
import com.mitemex.comicplayer.utils.Logger;
import com.mitemex.comicplayer.view.gesture.GestureHelper;
import com.mitemex.comicplayer.view.hit.PageHitTester;
import com.mitemex.comicplayer.view.hit.ComicVolumeListener;
import com.mitemex.comicplayer.view.hit.delegate.ComicViewControl;
import com.mitemex.comicplayer.view.hit.delegate.ComicPageCallback;
import com.mitemex.comicplayer.view.pager.listener.PageTapListener;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateManager;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScrollComicView extends ViewGroup implements NestedScrollingParent,
        ComicViewControl {
    private static final float AUTO_SCROLL_RATIO = 0.7f;
    private static final float INVALID_COORD = Integer.MIN_VALUE;

    private int viewState = 1;
    // Pages laid out from top to bottom of the viewport
    private final List<DrawingPage> pages = new ArrayList<>();
    /**
     * Smallest scale a pinch or a ScaleAnimator step may reach; at 0.5 the strip is drawn at half
     * width and clampMatrix centres it horizontally.
     */
    private float fitRatio = 0.5f;
    /**
     * Largest scale a pinch or a ScaleAnimator step may reach; once the scale rests exactly on
     * this value or on fitRatio, neither of them changes it again.
     */
    private float maxZoom = Config.getZoomLimit();
    /**
     * Upper end of the range that onSingleTapUp snaps the scale back into, animating down to it
     * when the scale is above.
     */
    private float maxZoomLimit = Config.getZoomMax();
    /**
     * Scale that onDoubleTap zooms to when the current scale is not above 1.2 times minZoom.
     */
    private float doubleTapZoom = Config.getZoomRatio();
    /**
     * Lower end of the snap-back range; with the value 1 the strip fills the viewport width after
     * snapping.
     */
    private float minZoom = 1;
    /**
     * Maps unscaled content coordinates, in which pages are laid out, to screen coordinates;
     * dispatchDraw concatenates it, so children never move in layout when the user scrolls or
     * zooms.
     */
    private Matrix transformMatrix = new Matrix();
    private GestureHelper touchHelper;
    private Interpolator scrollInterpolator;
    private int orientation;
    /**
     * scrollDeltaX and scrollDeltaY hold the movement of the current drag or fling step only while
     * clampMatrix runs and are zero otherwise, which lets clampMatrix tell user-driven motion
     * apart from other matrix changes.
     */
    private float scrollDeltaX;
    private float scrollDeltaY;
    /**
     * Cached values of transformMatrix, refreshed by resetMatrix and clampMatrix; the code reads
     * the content scroll position as -MTRANS_Y / MSCALE_X, so a translation of -600 at scale 2
     * puts the viewport top at content y 300.
     */
    private float[] matrixValues = new float[9];
    private Interpolator zoomInterpolator;
    /**
     * Raw position of the last ACTION_DOWN, against which drag distance is measured with
     * touchSlop.
     */
    private float downX;
    private float downY;
    private int touchSlop;
    /**
     * Set once a move exceeds touchSlop, so onTouchEvent keeps claiming the stream; cleared on up
     * or cancel.
     */
    private boolean dragging = false;
    /**
     * True while a nested scroll accepted by onStartNestedScroll runs; meanwhile
     * onInterceptTouchEvent does not start a drag.
     */
    private boolean nestedScrollEnabled;
    private GestureHandler gestureHandler;
    private AutoScroller autoScroller;
    /**
     * Viewport size in pixels, written by setViewportSize from both onMeasure and onSizeChanged.
     */
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Gap added between consecutive pages in every stacking and probe calculation.
     */
    private int pageSpacing;
    /**
     * The untransformed event last seen by dispatchTouchEvent; the gesture code reads it instead
     * of the mapped event, so focus points stay in screen coordinates, which postScale on the
     * matrix expects.
     */
    private MotionEvent lastEvent;
    /**
     * Scratch buffer for mapping one touch point through inverseMatrix.
     */
    private float[] touchPoint = new float[2];
    // Inverse of the transform matrix
    private Matrix inverseMatrix = new Matrix();
    /**
     * Sized to the viewport in setViewportSize and used to classify single taps.
     */
    private PageHitTester hitTester;
    /**
     * Width-to-height ratio from which pageHeightBase is derived: a 1080 px wide view gives 1080 /
     * 7.05 ≈ 153 px.
     */
    private float pageAspectRatio = 7.05f;
    /**
     * Base height set in onSizeChanged; measurePage gives it to volume markers, and clampMatrix
     * keeps this much distance from the end of a loaded edge page.
     */
    private float pageHeightBase;
    private DelegateManager adapterRegistry;
    /**
     * Scroll window relative to the viewport top, set in setViewportSize to one viewport height
     * above and two below; updatePages drops pages that fall wholly outside it.
     */
    private int upperBound;
    private int lowerBound;
    /**
     * Page under the probe line of updateCurrentPage; setCurrentPage reports it to the controller
     * and the listener.
     */
    private DrawingPage currentPage;
    private ViewRecycler viewRecycler;
    /**
     * Controller supplied by setDataSource; requestPage and removePages tell it which pages enter
     * and leave the list.
     */
    ComicController pageLoader;
    /**
     * Store obtained from pageLoader; it supplies neighbour pages, first and last checks, and the
     * saved offset.
     */
    private ComicDataStore pageManager;
    private PageTapListener pageChangeListener;
    /**
     * Set when showComic runs before the view has a size, so that onSizeChanged can retry it.
     */
    private boolean pendingLayout;
    /**
     * Marks that the page list changed and a layout pass is owed; applyPendingLayout consumes it.
     */
    private boolean needsLayout;
    private ComicVolumeListener pageStateListener;
    /**
     * Reused scratch list for the off-screen pages found by updatePages, emptied after each use.
     */
    ArrayList<DrawingPage> recycleBuffer = new ArrayList<>();
    private ComicListener pageEventListener;
    /**
     * Holds the answer of the last shouldSkipVolume call; while it is true, clampMatrix does not
     * ask again. onInterceptTouchEvent resets it on every ACTION_DOWN.
     */
    private boolean pageTurnPending = false;

    /**
     * Shared setup for all constructors. Pool caps are set per view type key: three holders for
     * key 1 and one each for keys 2, 3 and 4; any other key gets a cap of three the first time a
     * holder is recycled.
     */
    private void initView(Context context) {
        setClipChildren(false);
        // Density times zero is always zero, so pages touch and every pageSpacing term below adds
        // nothing.
        pageSpacing = (int) (getResources().getDisplayMetrics().density * 0.0f);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Fills matrixValues from the identity matrix so the scale reads 1 before any layout;
        // divisions by MSCALE_X elsewhere depend on it not being zero.
        transformMatrix.getValues(matrixValues);
        touchSlop = configuration.getScaledTouchSlop();
        gestureHandler = new GestureHandler();
        touchHelper = new GestureHelper(context, gestureHandler);
        touchHelper.disable();
        autoScroller = new AutoScroller();
        scrollInterpolator = new LinearOutSlowInInterpolator();
        zoomInterpolator = new LinearOutSlowInInterpolator();
        hitTester = new PageHitTester();
        orientation = getResources().getConfiguration().orientation;
        viewRecycler = new ViewRecycler();
        viewRecycler.setMaxPerType(1, 3);
        viewRecycler.setMaxPerType(3, 1);
        viewRecycler.setMaxPerType(2, 1);
        viewRecycler.setMaxPerType(4, 1);
        adapterRegistry = new DelegateManager(getContext());
    }

    @Override
    public final <T, VH extends DelegateViewHolder> void registerDelegate(int viewType, DelegateAdapter<T, VH> delegate) {
        adapterRegistry.registerDelegate(viewType, delegate);
    }

    /**
     * Ties the scroll window to the viewport: for a height of 1000, lowerBound is -1000 and
     * upperBound is 2000.
     */
    private void setViewportSize(final int width, final int height) {
        viewportWidth = width;
        viewportHeight = height;
        lowerBound = (int) (-1.0f * viewportHeight);
        upperBound = (int) (2.0f * viewportHeight);
        hitTester.setSize(width, height);
    }

    public ScrollComicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScrollComicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public ScrollComicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Works in two passes. The first removes child views whose DrawingPage is no longer in pages,
     * which sends their holders to the recycler through onViewRemoved. The second makes sure each
     * page has a measured child, reusing a pooled holder of the page's view type before creating a
     * new one. The parent's width spec is passed to children unchanged, so every child gets the
     * view's width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.logError("ComicView", "onMeasure()");

        setViewportSize(getMeasuredWidth(), getMeasuredHeight());

        // Iterates from the end because removing a child shifts the indices of the children after
        // it.
        for (int childIndex = getChildCount() - 1; childIndex >= 0; childIndex--) {
            final View child = getChildAt(childIndex);
            final DrawingPage page = (DrawingPage) child.getTag();
            if (page == null || !pages.contains(page))
                removeViewInLayout(child);
        }

        for (int i = 0, len = pages.size(); i < len; i++) {
            DrawingPage page = pages.get(i);

            // findViewWithTag compares tags with equals, which DrawingPage does not override, so
            // this finds only the child created for this exact record.
            View child = findViewWithTag(page);
            if (child == null) {
                int viewType = adapterRegistry.getItemViewType(page.pageModel, page.pageModel.getPageIndex());
                DelegateViewHolder vh = viewRecycler.obtain(viewType);
                if (vh == null) {
                    vh = adapterRegistry.createViewHolder(this, viewType);
                }

                adapterRegistry.bindViewHolder(page.pageModel, i, vh);
                child = vh.itemView;
                // The holder is stored under R.id.view_holder and the plain tag holds the
                // DrawingPage; onLayout, onViewRemoved and refreshPage read both back.
                child.setTag(R.id.view_holder, vh);
                child.setTag(page);

                // A new child without layout params gets full width and the page's measured
                // height.
                LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams == null)
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, page.height);

                addViewInLayout(child, -1, layoutParams, true);
            }

            final LayoutParams childLayoutParams = child.getLayoutParams();

            int childHeightSpec;
            final int height = childLayoutParams != null ? childLayoutParams.height : LayoutParams.MATCH_PARENT;
            // A measured page height wins, so a 1620 px page gets an exact 1620 spec. Otherwise
            // the child's layout height decides: match-parent fills the viewport, wrap-content is
            // capped by it, and any other value is passed on unspecified.
            if (page.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(page.height, MeasureSpec.EXACTLY);
            } else if (LayoutParams.MATCH_PARENT == height) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(viewportHeight, MeasureSpec.EXACTLY);
            } else if (LayoutParams.WRAP_CONTENT == height) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(viewportHeight, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.height, MeasureSpec.UNSPECIFIED);
            }
            child.measure(widthMeasureSpec, childHeightSpec);
        }
    }

    /**
     * Places each child at its page's top in content coordinates, offset by the view's own top.
     * Scrolling and zoom never lay the children out again, because dispatchDraw applies the matrix
     * to all of them at draw time.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.logError("ComicView", "onLayout()");

        for (int i = 0, len = getChildCount(); i < len; i++) {
            final View child = getChildAt(i);
            final DrawingPage page = (DrawingPage) child.getTag();
            child.layout(l, t + page.top, r, t + page.top + child.getMeasuredHeight());
        }
    }

    /**
     * On a real size or orientation change, keeps the current page at the same relative distance
     * from the viewport top, scaled by the width change, then rebuilds the layout around it with a
     * fresh matrix. When the size is unchanged, it only completes a showComic that was deferred
     * because the view had no size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.logError("ComicView", "onSizeChanged()");
        setViewportSize(w, h);
        // Derived before the relayout below, because measurePage and clampMatrix use it.
        pageHeightBase = w / pageAspectRatio;

        final int newOrientation = getResources().getConfiguration().orientation;
        if (oldw != w || oldh != h || newOrientation != orientation) {
            orientation = newOrientation;

            if (pageLoader != null && currentPage != null) {
                final DrawingPage page = currentPage;
                // Distance from the viewport top to the current page's top in content pixels,
                // scaled by the width ratio: old width 1000, new width 2000, page top 5000 and
                // scroll 4800 give 2 × 200 = 400.
                float topRatio = (float) w / oldw * (page.top - (-matrixValues[Matrix.MTRANS_Y] / matrixValues[Matrix.MSCALE_X]));
                // Measure the current page and scale its top to the new width
                measurePage(page);
                // After resetMatrix the content scroll is zero, so storing 400 as the top places
                // the page 400 px below the viewport top.
                page.top = (int) topRatio;

                // Lay out the pages before the current one, measuring backward
                int bottom = page.top;
                // Pages above are stacked upward from the current page's new top using their new
                // heights, so a 600 px page above a top of 400 gets top -200.
                int index = this.pages.indexOf(page);
                for (int i = index - 1; i >= 0; i--) {
                    DrawingPage previous = this.pages.get(i);
                    measurePage(previous);
                    previous.top = bottom - pageSpacing - previous.height;
                    bottom = previous.top;
                }
                // looking forward
                int top = page.top + page.height + pageSpacing;
                // Pages below are stacked downward from the current page's new bottom.
                for (int i = index + 1; i < this.pages.size(); i++) {
                    DrawingPage next = this.pages.get(i);
                    measurePage(next);
                    next.top = top;
                    top += next.height + pageSpacing;
                }

                // The reset comes before clampMatrix and updatePages because both read the scroll
                // position from the matrix, and the tops above assume a scroll of zero.
                resetMatrix();
                clampMatrix();
                updatePages();

                // Every remaining child is rebound so its content follows the new size.
                for (int i = 0, len = getChildCount(); i < len; i++) {
                    View child = getChildAt(i);
                    DrawingPage dp = (DrawingPage) child.getTag();
                    DelegateViewHolder wrapper = (DelegateViewHolder) child.getTag(R.id.view_holder);
                    adapterRegistry.bindViewHolder(dp.pageModel, dp.pageModel.getPageIndex(), wrapper);
                }

                post(new RequestLayoutRunnable(this));
            }
        } else if (viewportWidth > 0) {
            // A showComic that arrived before the view had a size runs now; a viewportWidth above
            // zero shows the size is known.
            if (pendingLayout)
                showComic();
        }
    }

    /**
     * Layout record for one page: top and height are in unscaled content pixels and width follows
     * the viewport. The record is also the view tag that links a page to its child view.
     */
    private final class DrawingPage {
        int top;
        int width;
        int height;
        ComicPage pageModel;

        public DrawingPage(ComicPage cp) {
            pageModel = cp;
        }

        @Override
        public final String toString() {
            return "DrawingPage{" +
                    "cp=" + pageModel +
                    '}';
        }
    }

    /**
     * Runs for every child removal, including removeViewInLayout in onMeasure and removeAllViews
     * in detachComic. The adapter is told of the recycling with the page index, or with -1 when
     * the tag was already cleared, and then the holder goes to the pool.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        DelegateViewHolder holder = (DelegateViewHolder) child.getTag(R.id.view_holder);

        DrawingPage dp;
        dp = (DrawingPage) child.getTag();
        adapterRegistry.onViewRecycled(dp != null ? dp.pageModel.getPageIndex() : -1, holder);

        // Clearing the tag stops findViewWithTag from matching this view to its old page after the
        // holder is reused.
        child.setTag(null);
        viewRecycler.recycle(holder);
    }

    @Override
    public final void setPageCallback(ComicPageCallback callback) {
    }

    /**
     * Rebuilds the strip from scratch around page. The page becomes the anchor with its top at
     * offset, and because the matrix is reset first, offset equals its distance from the viewport
     * top. Pages above and below are then gathered from the store, each added page is reported to
     * the controller, and the anchor becomes the current page. A null page leaves everything
     * untouched.
     */
    private void showPage(ComicPage page, int offset) {
        if (page == null)
            return;

        // Children are removed in layout so that onMeasure recreates them for the new list; their
        // holders are recycled through onViewRemoved.
        removeAllViewsInLayout();
        clearPages();
        resetMatrix();

        DrawingPage dp = createPage(page, offset);
        pages.add(dp);
        needsLayout = true;
        requestPage(dp);

        List<DrawingPage> backward = collectPagesBefore(dp, offset);
        if (backward != null)
            insertPages(0, backward);

        Collection<DrawingPage> forward = collectPagesAfter(dp, offset);
        if (forward != null) {
            needsLayout = pages.addAll(forward);
            if (needsLayout) {
                for (DrawingPage p : forward) {
                    requestPage(p);
                }
            }
        }

        // Clamping before setCurrentPage settles the matrix within the limits of the new first and
        // last pages.
        clampMatrix();
        applyPendingLayout();
        setCurrentPage(dp);
    }

    /**
     * Distance in content pixels from the viewport top to the current page's top: top 1200 with
     * content scroll 1000 gives 200, and a page starting above the viewport gives a negative
     * value. Returns 0 when there is no current page. onFinished stores this value, and showComic
     * passes it back to showPage as the anchor offset.
     */
    public final int getCurrentPageOffsetY() {
        int currentPageOffsetY = 0;
        if (currentPage != null) {
            final float scrollY = -matrixValues[Matrix.MTRANS_Y] / matrixValues[Matrix.MSCALE_X];
            currentPageOffsetY = (int) (currentPage.top - scrollY);
        }
        return currentPageOffsetY;
    }

    /**
     * Tells the controller that a page entered the list; every path that adds pages calls it once
     * for each added page.
     */
    private void requestPage(DrawingPage dp) {
        pageLoader.showItem(dp.pageModel);
    }

    /**
     * Grows the list at both ends, then prunes it. With viewport height 1000 and content scroll
     * 3000, a page is kept only if its bottom is at or below content y 2000 and its top at or
     * above 5000 is not exceeded, that is, top ≤ 5000. A list of one page is never pruned.
     */
    private void updatePages() {
        final DrawingPage firstPage = getFirstPage();

        if (firstPage != null) {
            List<DrawingPage> backward = collectPagesBefore(firstPage, firstPage.top);
            if (backward != null)
                insertPages(0, backward);
        }

        final DrawingPage lastPage = getLastPage();
        if (lastPage != null) {
            List<DrawingPage> forward = collectPagesAfter(lastPage, lastPage.top);
            if (forward != null) {
                insertPages(pages.size(), forward);
            }
        }

        if (pages.size() > 1) {
            float scale = matrixValues[Matrix.MSCALE_X];
            int scrollY = (int) (-matrixValues[Matrix.MTRANS_Y] / scale);
            ArrayList<DrawingPage> offScreenPages = recycleBuffer;
            for (DrawingPage dp : pages) {
                if (dp.top - scrollY + dp.height < lowerBound || dp.top - scrollY > upperBound)
                    offScreenPages.add(dp);
            }

            if (offScreenPages.size() > 0) {
                removePages(offScreenPages);
            }
            offScreenPages.clear();
        }

        applyPendingLayout();
    }

    /**
     * Requests layout and a redraw only when the page list changed since the last call, then
     * clears the flag.
     */
    private void applyPendingLayout() {
        if (needsLayout) {
            requestLayout();
            invalidate();
            needsLayout = false;
        }
    }

    /**
     * Empties the list and marks the layout as owed; the controller is not told about the dropped
     * pages.
     */
    private void clearPages() {
        pages.clear();
        needsLayout = true;
    }

    /**
     * Drops the given pages and, when any of them were present, tells the controller to hide each
     * one. needsLayout is overwritten with the result of this call.
     */
    private void removePages(Collection<DrawingPage> offScreenPages) {
        needsLayout = pages.removeAll(offScreenPages);
        if (needsLayout) {
            for (DrawingPage dp : offScreenPages) {
                pageLoader.hideItem(dp.pageModel);
            }
        }
    }

    /**
     * Inserts the pages at index at in their given order, then asks the controller to show each
     * one. The parameter shadows the field, hence this.pages.
     */
    private void insertPages(int at, Collection<DrawingPage> pages) {
        needsLayout = this.pages.addAll(at, pages);
        if (needsLayout) {
            for (DrawingPage dp : pages) {
                requestPage(dp);
            }
        }
    }

    /**
     * New records are measured at once so that collectPagesBefore and collectPagesAfter can stack
     * them by height.
     */
    private DrawingPage createPage(ComicPage cp, int topOffset) {
        DrawingPage page = new DrawingPage(cp);
        page.top = topOffset;
        measurePage(page);
        return page;
    }

    /**
     * Sets width and height from the page model. Volume markers take the full width and
     * pageHeightBase, except that outside debug mode the first and last markers shrink to 1 px.
     * Pages with a positive height keep their aspect ratio at viewport width, and a MATCH_PARENT
     * height fills the viewport. Other heights, such as 0, leave the sizes as they were, which is
     * 0 for a new record.
     */
    private void measurePage(final DrawingPage page) {
        int defaultWidth = page.pageModel.getWidth();
        int defaultHeight = page.pageModel.getHeight();

        if (page.pageModel instanceof VolumeMarker) {
            page.width = viewportWidth;
            if (Config.isDebugEnabled()) {
                page.height = (int) pageHeightBase;
            } else {
                final VolumeMarker m = (VolumeMarker) page.pageModel;
                if (m.isLastMarker() || m.isFirstMarker()) {
                    page.height = 1;
                } else {
                    page.height = (int) pageHeightBase;
                }
            }
        } else if (defaultHeight > 0) {
            // Resize the solid-height page to fit the viewport width
            page.width = viewportWidth;
            // An 800 × 1200 page at width 1080 gets 1080 / (800 / 1200) = 1620.
            page.height = (int) (page.width / ((float) defaultWidth / defaultHeight));
        } else if (defaultHeight == LayoutParams.MATCH_PARENT) {
            page.width = viewportWidth;
            page.height = viewportHeight;
        }
    }

    /**
     * Neighbours come from the current list, not the store; the result is null at either end or
     * for a page that is not in the list.
     */
    private DrawingPage getNextPage(final DrawingPage currentPage) {
        int current;
        DrawingPage nextPage = null;
        if ((current = pages.indexOf(currentPage)) != -1 && current + 1 < pages.size()) {
            nextPage = pages.get(current + 1);
        }

        return nextPage;
    }

    private DrawingPage getPreviousPage(final DrawingPage currentPage) {
        int current;
        DrawingPage previousPage = null;
        if ((current = pages.indexOf(currentPage)) != -1 && current - 1 >= 0) {
            previousPage = pages.get(current - 1);
        }

        return previousPage;
    }

    private DrawingPage getFirstPage() {
        return pages.size() > 0 ? pages.get(0) : null;
    }

    private DrawingPage getLastPage() {
        return pages.size() > 0 ? pages.get(pages.size() - 1) : null;
    }

    /**
     * Builds records for the pages above firstPage, whose top is coord, and returns them in
     * top-to-bottom order. Nothing is built when that top already lies beyond lowerBound above the
     * viewport. Otherwise pages are added until the stack reaches more than half a viewport above
     * the viewport top: with height 1000, scroll 0 and coord 0, one 700 px page gives offset -700
     * < -500 and stops. Returns null when no page was added.
     */
    private List<DrawingPage> collectPagesBefore(DrawingPage firstPage, int coord) {
        final int scrollY = (int) (-matrixValues[Matrix.MTRANS_Y] / matrixValues[Matrix.MSCALE_X]);
        ComicPage previousPage = getPreviousModel(firstPage.pageModel);
        int offset = coord - scrollY;

        boolean isSatisfiedToInsertPage = offset < lowerBound;

        DrawingPage page;
        List<DrawingPage> previousPages = null;
        // Each record is created at 0 only to be measured, then moved so it sits just above the
        // previous top.
        while (previousPage != null && !isSatisfiedToInsertPage) {
            page = createPage(previousPage, 0);

            coord = coord - pageSpacing - page.height;
            page.top = coord;
            if (previousPages == null)
                previousPages = new ArrayList<>();
            previousPages.add(0, page);
            offset = offset - pageSpacing - page.height;
            isSatisfiedToInsertPage = offset < -viewportHeight / 2;

            previousPage = getPreviousModel(previousPage);
        }

        return previousPages;
    }

    /**
     * Builds records for the pages below lastPage, starting at its bottom. Nothing is built when
     * that bottom lies more than upperBound below the viewport top. Otherwise pages are added
     * until the stack's bottom lies more than half a viewport below the viewport top: with height
     * 1000, scroll 0 and a 300 px last page at 0, one 400 px page reaches 700 > 500 and stops.
     * Returns null when nothing was added.
     */
    private List<DrawingPage> collectPagesAfter(DrawingPage lastPage, int coord) {
        ComicPage nextPage = lastPage.pageModel;
        final int scrollY = (int) (-matrixValues[Matrix.MTRANS_Y] / matrixValues[Matrix.MSCALE_X]);
        nextPage = getNextModel(nextPage);
        int offset = coord - scrollY + lastPage.height;
        coord += lastPage.height;
        coord += pageSpacing;

        boolean isSatisfiedToInsertPage = offset > upperBound;

        DrawingPage page;
        List<DrawingPage> nextPages = null;
        while (nextPage != null && !isSatisfiedToInsertPage) {
            if (nextPages == null)
                nextPages = new ArrayList<>();
            page = createPage(nextPage, coord);
            nextPages.add(page);
            coord += pageSpacing + page.height;
            offset += pageSpacing + page.height;
            isSatisfiedToInsertPage = offset > viewportHeight >> 1;

            nextPage = getNextModel(nextPage);
        }

        return nextPages;
    }

    /**
     * The page before a model in this view's order comes from the store's getNextItem, and the
     * page after it from getPreviousItem; every neighbour lookup against the store goes through
     * these two methods.
     */
    private ComicPage getPreviousModel(ComicPage currentPage) {
        return pageManager.getNextItem(currentPage);
    }

    private ComicPage getNextModel(ComicPage currentPage) {
        return pageManager.getPreviousItem(currentPage);
    }

    /**
     * Draws all children through transformMatrix, so scroll and zoom are a single canvas
     * transform; save and restore keep that transform from affecting anything drawn after the
     * children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Logger.logError("ComicView", "dispatchDraw");
        canvas.save();
        canvas.concat(transformMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Returns the matrix to identity and keeps the cached values and the inverse in step with it.
     */
    private void resetMatrix() {
        transformMatrix.reset();
        transformMatrix.getValues(matrixValues);
        transformMatrix.invert(inverseMatrix);
    }

    /**
     * Pulls the matrix back inside the scroll limits after any change, then reports what moved.
     * Horizontally, at scale 1 or more the scaled content must cover the viewport, and below 1 it
     * is centred. Vertically, the top limit is the start of the store's first page, or, when the
     * first listed page is loaded, the point where pageHeightBase remains above the end of that
     * page (or of the second page if it is loaded too); the bottom limit mirrors this. Afterwards
     * it updates the current page, may ask the listener about skipping a volume, and tells the
     * controller which pages crossed the viewport edges.
     */
    private void clampMatrix() {
        final int viewportWidth = this.viewportWidth;
        final int viewportHeight = this.viewportHeight;

        // These are captured before matrixValues is refreshed, so they hold the translation from
        // the previous clamp, and every comparison below measures the whole change since then.
        final float scrollX = matrixValues[Matrix.MTRANS_X];
        final float scrollY = matrixValues[Matrix.MTRANS_Y];

        transformMatrix.getValues(matrixValues);

        final float xScale = matrixValues[Matrix.MSCALE_X];
        final float transX = matrixValues[Matrix.MTRANS_X];
        final float transY = matrixValues[Matrix.MTRANS_Y];
        float dx = 0;
        float dy = 0;

        final float xScaleWidth = xScale * viewportWidth;
        // For scale 2 and width 1000, transX must stay within -1000..0, so a transX of 50 is
        // pulled back by -50.
        if (xScale >= 1) {
            if (transX > 0) {
                dx = -transX;
            } else if (transX < viewportWidth - xScaleWidth) {
                dx = -transX + viewportWidth - xScaleWidth;
            }
        } else {
            // Centring below scale 1: at scale 0.5 and width 1000, transX becomes 0.5 × 500 = 250.
            dx = (1 - xScale) * (viewportWidth >> 1) - transX;
        }

        boolean shouldCheckVolumeBeforeQuit = false;
        ComicPage pageLoadedFailed = null;
        final DrawingPage firstPage = getFirstPage();
        if (firstPage != null && firstPage.pageModel.isLoaded()) {
            final DrawingPage secondPage = getNextPage(firstPage);
            DrawingPage page = firstPage;
            if (secondPage != null && secondPage.pageModel.isLoaded()) {
                page = secondPage;
            }
            // Translation at which the viewport top sits pageHeightBase above the page's end: top
            // 0, height 1000, base 150 and scale 1 give -850, so transY may not rise above -850.
            final float top = (float) (page.top + page.height - pageHeightBase) * -xScale;
            if (transY > top) {
                shouldCheckVolumeBeforeQuit = true;
                dy = -transY + top;
                pageLoadedFailed = page.pageModel;
            }
        } else if (firstPage != null && pageManager.isFirst(firstPage.pageModel)
                && transY > -firstPage.top * xScale) {
            // When the first listed page is the store's first and not loaded, the limit puts its
            // top at the viewport top.
            dy = -transY - (float) firstPage.top * xScale;
        }

        final DrawingPage lastPage = getLastPage();
        if (lastPage != null && pageManager.isLast(lastPage.pageModel)) {
            // Translation that lines up the last page's end with the viewport bottom: top 4000,
            // height 1000, scale 1 and viewport 2000 give -3000.
            final float top = -((lastPage.top + lastPage.height) * xScale - viewportHeight);
            if (transY < top) {
                dy = top - transY;
                Log.e("ComicView", "isLastPage dy=" + dy + ";transY=" + transY + ";yScale=" + -top);
                // Reaching the end of the store's last page requests the next volume when the
                // chapter's tail is the last marker.
                if (pageStateListener != null) {
                    Chapter volume = pageManager.getChapterOf(lastPage.pageModel);
                    boolean isLastVolume;
                    isLastVolume = volume != null && volume.getTail() != null && volume.getTail().isLastMarker();

                    if (isLastVolume) {
                        pageStateListener.onNextVolumeRequested();
                    }
                }
            }
        } else if (lastPage != null && lastPage.pageModel.isLoaded()) {
            DrawingPage secondLastPage = getPreviousPage(lastPage);
            DrawingPage page = lastPage;
            if (secondLastPage != null && secondLastPage.pageModel.isLoaded())
                page = secondLastPage;
            // Translation at which the viewport bottom sits pageHeightBase below the chosen page's
            // top.
            final float top = -((page.top + pageHeightBase) * xScale - viewportHeight);
            if (transY < top) {
                shouldCheckVolumeBeforeQuit = true;
                dy = top - transY;
                pageLoadedFailed = page.pageModel;
            }
        }

        if (dx != 0 || dy != 0) {
            transformMatrix.postTranslate(dx, dy);
            transformMatrix.getValues(matrixValues);
        }
        transformMatrix.invert(inverseMatrix);
        invalidate();

        // The current page is checked again only when the translation changed since the last
        // clamp.
        if (scrollX != matrixValues[Matrix.MTRANS_X] || scrollY != matrixValues[Matrix.MTRANS_Y]) {
            updateCurrentPage(-matrixValues[Matrix.MTRANS_Y] / matrixValues[Matrix.MSCALE_X]);
        }
        // Only a drag or fling step of more than 20 px that meets a loaded-page limit asks the
        // listener, and the answer is kept in pageTurnPending.
        if (shouldCheckVolumeBeforeQuit
                && !pageTurnPending
                && scrollDeltaY != 0
                && Math.abs(scrollDeltaY) > 20 && pageStateListener != null) {
            pageManager.getChapterOf(pageLoadedFailed);
            pageTurnPending = pageStateListener.shouldSkipVolume(pageLoadedFailed);
        }

        // A lower transY than before means the content moved up. Pages whose end passed the
        // viewport top during this change get onItemChanged, and pages whose start crossed the
        // viewport bottom get onItemLoaded; the upward branch swaps the two calls.
        if (scrollY != matrixValues[Matrix.MTRANS_Y]) {
            if (scrollY > matrixValues[Matrix.MTRANS_Y]) {
                // Scroll down
                for (DrawingPage dp : pages) {
                    if (dp.top + dp.height > -scrollY / xScale
                            && dp.top + dp.height <= -matrixValues[Matrix.MTRANS_Y] / xScale) {
                        pageLoader.onItemChanged(dp.pageModel);
                    } else if (dp.top >= -scrollY + viewportHeight
                            && dp.top < -matrixValues[Matrix.MTRANS_Y] + viewportHeight) {
                        pageLoader.onItemLoaded(dp.pageModel);
                    }
                }
            } else {
                // Scroll up
                for (DrawingPage dp : pages) {
                    if (dp.top + dp.height <= -scrollY / xScale
                            && dp.top + dp.height >= -matrixValues[Matrix.MTRANS_Y] / xScale) {
                        pageLoader.onItemLoaded(dp.pageModel);
                    } else if (dp.top < -scrollY + viewportHeight
                            && dp.top >= -matrixValues[Matrix.MTRANS_Y] + viewportHeight) {
                        pageLoader.onItemChanged(dp.pageModel);
                    }
                }
            }
        }
    }

    private boolean updateCurrentPage(float topInParent) {
        final int pageScanOffset = (int) (viewportHeight * 0.45f);
        final DrawingPage currentPage = this.currentPage;
        DrawingPage newCurrentPage = currentPage;

        topInParent += pageScanOffset;

        if (currentPage == null || !pages.contains(currentPage)) {
            for (DrawingPage dp : pages) {
                if (dp.top <= topInParent && dp.top + dp.height >= topInParent) {
                    newCurrentPage = dp;
                    break;
                }
            }
        } else {
            if (topInParent <= currentPage.top - pageSpacing) {
                newCurrentPage = getPreviousPage(currentPage);
            } else if (topInParent >= currentPage.top + currentPage.height + pageSpacing) {
                newCurrentPage = getNextPage(currentPage);
            }
        }

        if (newCurrentPage != currentPage && newCurrentPage != null) {
            setCurrentPage(newCurrentPage);
            return true;
        }

        return false;
    }

    /**
     * Volume markers go to the controller's loadItem instead of onItemShown and do not reach the
     * volume listener; any other page, or null, is reported to the listener together with its
     * chapter.
     */
    private void setCurrentPage(DrawingPage newCurrentPage) {
        currentPage = newCurrentPage;

        if (currentPage != null && currentPage.pageModel instanceof VolumeMarker) {
            pageLoader.loadItem((VolumeMarker) currentPage.pageModel);
        } else {
            if (currentPage != null)
                pageLoader.onItemShown(currentPage.pageModel);
            if (pageStateListener != null) {
                pageStateListener.onVolumeLoaded(currentPage != null ? pageManager.getChapterOf(currentPage.pageModel) : null,
                        currentPage != null ? currentPage.pageModel : null);
            }
        }
    }

    /**
     * Nested scrolling is accepted only in landscape; the result is also kept so that
     * onInterceptTouchEvent does not start its own drag while it runs.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return nestedScrollEnabled = orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollEnabled = false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedPrePerformAccessibilityAction(View target, int action, Bundle arguments) {
        return false;
    }

    /**
     * Passes children a copy of the event mapped through inverseMatrix, so a child laid out in
     * content coordinates receives points in that space. The copy is recycled in every case, while
     * the original stays in lastEvent for this view's own gesture handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        lastEvent = event;
        touchPoint[0] = event.getX() + getScrollX();
        touchPoint[1] = event.getY() + getScrollY();
        inverseMatrix.mapPoints(touchPoint);
        MotionEvent tranformedEv = MotionEvent.obtain(event);
        tranformedEv.setLocation(touchPoint[0], touchPoint[1]);
        try {
            return super.dispatchTouchEvent(tranformedEv);
        } finally {
            tranformedEv.recycle();
        }
    }

    /**
     * Works on lastEvent, the untransformed event, rather than on the mapped ev. ACTION_DOWN is
     * fed to the gesture helper here because onTouchEvent returns early for it without forwarding.
     * When no nested scroll is running, a move farther than touchSlop from the down point takes
     * the stream from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final MotionEvent event = lastEvent;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchHelper.onTouchEvent(event);
                pageTurnPending = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                final float eventY = event.getY();
                final float dx = downX - eventX;
                final float dy = downY - eventY;
                if (!nestedScrollEnabled && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    return true;
                }
            // A move still within touchSlop falls through to here and also clears dragging.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                return super.onInterceptTouchEvent(event);
        }

        return super.onInterceptTouchEvent(event);
    }


    /**
     * Claims every touch stream on ACTION_DOWN; later events go to the gesture helper, and the
     * return value tells whether a drag is in progress.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final MotionEvent event = lastEvent;

        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            touchHelper.onTouchEvent(event);
        } else {
            return true;
        }

        return dragging;
    }

    /**
     * Turns recognised gestures into matrix changes and tap callbacks. lastFocusX and lastFocusY
     * remember the last pinch focus so that the snap-back after the gesture scales around it,
     * unless the finger has since moved more than FOCUS_MARGIN.
     */
    private final class GestureHandler extends GestureHelper.SimpleGestureListener {

        private static final float FOCUS_MARGIN = 150f;

        /**
         * INVALID_COORD marks that no pinch focus is remembered.
         */
        float lastFocusX = INVALID_COORD;
        float lastFocusY = INVALID_COORD;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            final float scale = matrixValues[Matrix.MSCALE_X];

            // No scaling once the scale sits exactly on a limit
            if (scale != maxZoom && scale != fitRatio) {
                // An overshooting factor is replaced by the clamped current scale divided by the
                // current scale, which is 1 when the current scale is already in range: scale 2,
                // factor 2 and maxZoom 3 give a target of 4, so this step leaves the scale at 2.
                final float targetScale = scale * scaleFactor;
                if (targetScale > maxZoom || targetScale < fitRatio) {
                    final float toScale = Math.min(maxZoom, Math.max(fitRatio, scale));
                    scaleFactor = toScale / scale;
                }

                transformMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);

                clampMatrix();

                updatePages();
            }

            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();

            return true;
        }

        /**
         * A new touch stops any running fling or programmatic scroll.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            autoScroller.stop();
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The hit code serves as a 1-based index into ScrollModeMap.gestureMap, whose value 1,
            // 2 or 3 selects a left, right or center tap; any other value triggers no callback. On
            // an EndPage every tap counts as a center tap.
            final int hitCode = hitTester.hitTest(e.getX(), e.getY(), 2);

            if (pageChangeListener != null) {
                if (currentPage != null
                        && currentPage.pageModel instanceof EndPage) {
                    pageChangeListener.onCenterTap();
                } else {
                    switch (ScrollModeMap.gestureMap[hitCode - 1]) {
                        case 1:
                            pageChangeListener.onLeftTap();
                            break;
                        case 2:
                            pageChangeListener.onRightTap();
                            break;
                        case 3:
                            pageChangeListener.onCenterTap();
                            break;
                    }
                }
            }

            return true;
        }

        /**
         * Snaps the scale back into minZoom..maxZoomLimit with an animation, around the remembered
         * pinch focus or else the tap point, and forgets the focus either way. A scale already in
         * range starts no animation.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            final float scale = getScale();
            float focusX = lastFocusX == INVALID_COORD ? e.getX() : lastFocusX;
            float focusY = lastFocusY == INVALID_COORD ? e.getY() : lastFocusY;

            lastFocusX = INVALID_COORD;
            lastFocusY = INVALID_COORD;

            float toScale;
            if (scale < minZoom) {
                toScale = minZoom;
            } else if (scale > maxZoomLimit) {
                toScale = maxZoomLimit;
            } else {
                toScale = scale;
            }

            if (toScale != scale) {
                ScaleAnimator animator = new ScaleAnimator(scale, toScale, focusX, focusY);
                post(animator);
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            final float scale = getScale();
            // Toggles zoom: above 1.2 times minZoom it returns to minZoom, otherwise it zooms to
            // doubleTapZoom around the tapped point.
            float toScale = scale > minZoom * 1.2f ? minZoom : doubleTapZoom;
            if (pageChangeListener != null) {
                pageChangeListener.onUserInteraction();
            }
            ScaleAnimator animator = new ScaleAnimator(scale, toScale, e.getX(), e.getY());
            post(animator);

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are old position minus new, so negating them moves the content with
            // the finger. The deltas are set only around clampMatrix so it treats this step as a
            // user drag.
            scrollDeltaX = -distanceX;
            scrollDeltaY = -distanceY;
            transformMatrix.postTranslate(-distanceX, -distanceY);
            clampMatrix();
            updatePages();
            scrollDeltaX = 0;
            scrollDeltaY = 0;

            // A remembered pinch focus is dropped once the gesture has moved more than
            // FOCUS_MARGIN from its start on either axis.
            if (lastFocusX != INVALID_COORD && lastFocusY != INVALID_COORD
                    && (Math.abs(e2.getX() - e1.getX()) > FOCUS_MARGIN || Math.abs(e2.getY() - e1.getY()) > FOCUS_MARGIN)) {
                lastFocusX = INVALID_COORD;
                lastFocusY = INVALID_COORD;
            }

            if (pageChangeListener != null) {
                pageChangeListener.onUserInteraction();
            }

            return true;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {
            autoScroller.fling((int) velocityX, (int) velocityY);
            return true;
        }

    }

    /**
     * Scaling is always uniform, so the x scale of the cached matrix stands for both axes.
     */
    public final float getScale() {
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public final void setVolumeListener(ComicVolumeListener listener) {
        pageStateListener = listener;
    }

    /**
     * Shows the store's current page at the offset saved by onFinished, then measures again at
     * once so the children exist. Without a measured size it only sets pendingLayout, so
     * onSizeChanged can retry.
     */
    @Override
    public final void showComic() {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            showPage(pageManager.getCurrent(), pageManager.getGeneration());
            measure(getMeasuredWidthAndState(), getMeasuredHeightAndState());
            pendingLayout = false;
        } else {
            pendingLayout = true;
        }
    }

    /**
     * Disconnects first so that no controller events arrive during teardown. removeAllViews
     * recycles every holder through onViewRemoved, and clearing the recycler afterwards drops them
     * all.
     */
    @Override
    public final void detachComic() {
        setDataSource(null);
        pageStateListener = null;
        resetMatrix();
        clearPages();
        removeAllViews();
        invalidate();
        viewRecycler.clear();
    }

    @Override
    public final void hideView() {
        setVisibility(INVISIBLE);
    }

    @Override
    public final void showView() {
        setVisibility(VISIBLE);
    }

    /**
     * Animates the content down by 70% of the viewport height, back toward earlier pages;
     * attachAdapter below moves it the same amount the other way. For a 2000 px viewport both move
     * 1400 px.
     */
    @Override
    public final void release() {
        autoScroller.smoothScrollBy((int) (viewportHeight * AUTO_SCROLL_RATIO));
    }

    @Override
    public final void attachAdapter() {
        autoScroller.smoothScrollBy((int) (-viewportHeight * AUTO_SCROLL_RATIO));
    }

    /**
     * Receives controller events and keeps the strip in step with them: page updates rebind the
     * affected child, store changes prune and refill the list, chapter changes rebuild it, and
     * onFinished saves the scroll offset.
     */
    final class PageLoadListener extends ComicListener.ComicListenerAdapter {

        /** A tap on a page that failed to load loads it again, as in the pager. */
        final void onPageClick(ComicPage item) {
            if (pageLoader != null) {
                pageLoader.onItemRemoved(item);
            }
        }

        @Override
        public final void onImageChanged(ImagePage image) {
            refreshPage((ComicPage) image);
        }

        @Override
        public final void onImageShown(ImagePage image) {
            refreshPage((ComicPage) image);
        }

        @Override
        public final void onImageHidden(ImagePage image) {
            refreshPage((ComicPage) image);
        }

        /**
         * Looks the model up by identity among the listed pages and rebinds its child if one
         * exists; a model with no listed page or no child view is ignored. Pages whose order is -1
         * get an ItemClickListener, and all others lose any click listener.
         */
        private void refreshPage(ComicPage cm) {
            DrawingPage drawPage = null;
            for (DrawingPage page : pages) {
                if (page.pageModel == cm) {
                    drawPage = page;
                    break;
                }
            }

            if (drawPage != null) {
                View pageView = findViewWithTag(drawPage);
                if (pageView != null) {
                    final DelegateViewHolder vh = (DelegateViewHolder) pageView.getTag(R.id.view_holder);
                    if (vh != null) {
                        adapterRegistry.bindViewHolder(cm, cm.getPageIndex(), vh);
                        if (cm.getPageOrder() !=  -1) {
                            vh.bindClickListener((View.OnClickListener) null);
                        } else {
                            vh.bindClickListener(new ItemClickListener(PageLoadListener.this, cm));
                        }
                        invalidate();
                    }
                }
            }
        }

        @Override
        public final void onMarkerChanged(final VolumeMarker marker) {
            refreshPage((ComicPage) marker);
        }

        /**
         * Drops the pages the store no longer holds, refills around the rest and recomputes the
         * current page. If the current page changed and is loaded, and transY is at most 10 px
         * above the top limit that clampMatrix would set for that page (its end minus
         * pageHeightBase), the listener is asked about skipping the volume.
         */
        @Override
        public final void onChanged() {
            Collection<DrawingPage> deletePages = new ArrayList<>();
            for (DrawingPage page : pages) {
                if (!pageManager.containsItem(page.pageModel)) {
                    deletePages.add(page);
                }
            }

            if (deletePages.size() > 0) {
                removePages(deletePages);
            }

            updatePages();

            final float scrollY = -matrixValues[Matrix.MTRANS_Y] / matrixValues[Matrix.MSCALE_X];
            if (updateCurrentPage(scrollY) && currentPage != null
                    && currentPage.pageModel.isLoaded()) {
                float top = (float) (currentPage.top + currentPage.height - pageHeightBase) * -getScale();
                if (matrixValues[Matrix.MTRANS_Y] <= top + 10f && pageStateListener != null) {
                    pageStateListener.shouldSkipVolume(currentPage.pageModel);
                }
            }
        }

        @Override
        public final void onChapterChanged(Chapter volume) {
            showComic();
        }

        @Override
        public final void onProgress(Object data, ComicException error) {

        }

        @Override
        public final void onMarkerProgress(VolumeMarker marker, ComicException error) {
            refreshPage(marker);
        }

        /**
         * Stores the current page's offset as the store's generation; showComic later uses it as
         * the anchor offset, so the page comes back at the same position.
         */
        @Override
        public final void onFinished() {
            final int offsetY = getCurrentPageOffsetY();
            Logger.logError("ComicView", "onInitPagesLoadStart currentPageOffsetY=" + offsetY);
            pageManager.setGeneration(offsetY);
        }

    }

    /**
     * Moves the single PageLoadListener from the old controller to the new one, creating it on
     * first use. Passing null clears both the controller and the store.
     */
    @Override
    public final void setDataSource(ComicController pageLoader) {
        if (this.pageLoader != null) {
            this.pageLoader.removeListener(pageEventListener);
        }

        if (pageEventListener == null)
            pageEventListener = new PageLoadListener();

        this.pageLoader = pageLoader;
        if (pageLoader != null) {
            this.pageManager = pageLoader.getStore();
            this.pageLoader.addListener(pageEventListener);
        } else {
            this.pageManager = null;
        }
    }

    /**
     * Rebuilds the strip with the given page's top at the viewport top.
     */
    @Override
    public final void scrollToComic(ComicPage page) {
        showPage(page, 0);
    }

    @Override
    public final void setPageTransformListener(PageTapListener l) {
        pageChangeListener = l;
    }

    /**
     * Drives flings and programmatic scrolls from a ScrollerCompat, one animation frame at a time.
     * Each frame applies only the change since the previous frame as a translation, then clamps
     * and updates pages the same way a drag does.
     */
    private final class AutoScroller implements Runnable {

        private int lastX;
        private int lastY;
        /**
         * Set when postFrame is called while run is executing; run then reposts itself once on
         * return, so at most one callback is queued.
         */
        private boolean pendingRestart;
        private ScrollerCompat scroller;
        private boolean running;

        public AutoScroller() {
            super();
            running = false;
            pendingRestart = false;
            scroller = ScrollerCompat.create(getContext(), scrollInterpolator);
        }

        @Override
        public void run() {
            pendingRestart = false;
            running = true;

            final ScrollerCompat scroller = this.scroller;
            if (scroller.computeScrollOffset()) {
                final int newX = scroller.getCurrX();
                final int newY = scroller.getCurrY();
                final int dx = newX - lastX;
                final int dy = newY - lastY;

                lastX = newX;
                lastY = newY;

                scrollDeltaX = dx;
                scrollDeltaY = dy;

                final float valX = matrixValues[Matrix.MTRANS_X];
                final float valY = matrixValues[Matrix.MTRANS_Y];
                transformMatrix.postTranslate(dx, dy);

                clampMatrix();

                updatePages();

                final float valX2 = matrixValues[Matrix.MTRANS_X];
                final float valY2 = matrixValues[Matrix.MTRANS_Y];

                scrollDeltaX = 0;
                scrollDeltaY = 0;

                Pair<Boolean, Boolean> pair = new Pair<>(valX2 != valX, valY2 != valY);
                // Scrolling continues while clampMatrix lets vertical movement through, or there
                // was no vertical movement this frame, or horizontal movement both happened and
                // took effect. A vertical limit that absorbs the whole step ends it unless the
                // content still moves sideways.
                boolean canScrollY = pair.second || dy == 0;
                boolean canScrollX = pair.first && dx != 0;
                if (!scroller.isFinished() && (canScrollX || canScrollY))
                    postFrame();
                else
                    stop();
            }
            running = false;
            if (pendingRestart) {
                postFrame();
            }
        }

        /**
         * Outside run, any queued frame is removed before posting, so frames never double up.
         */
        private void postFrame() {
            if (running) {
                pendingRestart = true;
            } else {
                removeCallbacks(this);
                ViewCompat.postOnAnimation(ScrollComicView.this, this);
            }
        }

        /**
         * Starts at the origin with unbounded limits; the real limits of the content come from
         * clampMatrix on each frame.
         */
        public void fling(int vx, int vy) {
            lastX = lastY = 0;
            scroller.fling(0, 0, vx, vy, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            postFrame();
        }

        /**
         * Scrolls vertically by dy over a duration derived from the distance. With zero velocity
         * the duration is (|dy| / height + 1) × 400 ms, capped at 2000: for a step of 0.7 viewport
         * that is 1.7 × 400 = 680 ms.
         */
        public void smoothScrollBy(int dy) {
            int dx = 0;
            int duration;
            final int absDx = Math.abs(dx);
            final int absDy = Math.abs(dy);
            final boolean horizontal = absDx > absDy;
            // A programmatic scroll starts without velocity
            final int velocity = 0;
            final int distance = (int) Math.sqrt(dx * dx + dy * dy);

            final int containerSize = horizontal ? getWidth() : getHeight();
            final int halfPageSize = containerSize / 2;
            final float distanceRatio = Math.min(1f, 1f * distance / containerSize);
            final float distanceInfluenceForSnapDuration = halfPageSize + halfPageSize
                    * (float) Math.sin((float) ((distanceRatio - 0.5f) * (0.3f * Math.PI / 2.0f)));

            if (velocity > 0) {
                duration = 5 * Math.round(1000 * Math.abs(distanceInfluenceForSnapDuration / velocity));
            } else {
                final float pageDelta = (float) (horizontal ? absDx : absDy) / containerSize;
                duration = (int) ((pageDelta + 1) * 400);
            }
            duration = Math.min(duration, 2000);

            Interpolator localInterpolator = scrollInterpolator;
            if (scrollInterpolator != localInterpolator) {
                scrollInterpolator = localInterpolator;
                scroller = ScrollerCompat.create(getContext(), localInterpolator);
            }

            lastX = lastY = 0;
            scroller.startScroll(0, 0, dx, dy, duration);
            postFrame();
        }

        /**
         * Cancels pending frames and ends the scroller where it is.
         */
        public void stop() {
            removeCallbacks(this);
            scroller.abortAnimation();
        }

    }

    /**
     * Animates the scale from startScale to endScale over DURATION ms around a fixed focus, one
     * frame at a time. Each frame computes the absolute scale for the elapsed time and applies its
     * ratio to the current scale: a target of 1.5 against a current 1.2 scales that frame by 1.25.
     * The same maxZoom and fitRatio guard used for pinching applies here.
     */
    private final class ScaleAnimator implements Runnable {

        private static final int DURATION = 200;
        private final float focusX;
        private final float focusY;
        private final long startTime;
        private final float startScale;
        private final float endScale;

        public ScaleAnimator(float startScale, float targetScale, float focusX, float focusY) {
            this.focusX = focusX;
            this.focusY = focusY;
            startTime = System.currentTimeMillis();
            this.startScale = startScale;
            endScale = targetScale;
        }

        @Override
        public final void run() {
            if (adapterRegistry == null) {
                return;
            }

            // The elapsed fraction is capped at 1; the runnable reposts itself until the
            // interpolated progress reaches 1.
            final float t = Math.min(1f, 1f * (System.currentTimeMillis() - startTime) / DURATION);
            final float progress = zoomInterpolator.getInterpolation(t);

            final float targetScale = startScale + (endScale - startScale) * progress;
            final float scale = targetScale / getScale();
            float currentScale = matrixValues[Matrix.MSCALE_X];
            if (currentScale != maxZoom && currentScale != fitRatio) {
                float nextScale = currentScale * scale;
                if (nextScale > maxZoom || nextScale < fitRatio) {
                    final float toScale = Math.min(maxZoom, Math.max(fitRatio, currentScale));
                    final float scaleFactor = toScale / currentScale;
                    transformMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                } else
                    transformMatrix.postScale(scale, scale, focusX, focusY);

                clampMatrix();

                updatePages();
            }

            if (progress < 1f) {
                ViewCompat.postOnAnimation(ScrollComicView.this, this);
            }

        }
    }

    /**
     * Pools view holders per key for onMeasure, with a cap for each key. obtain returns the most
     * recently recycled holder, and recycle drops a holder once its pool is full.
     */
    public final static class ViewRecycler {

        private SparseArray<ArrayList<DelegateViewHolder>> viewsByType = new SparseArray<>();
        private SparseIntArray maxPerType = new SparseIntArray();
        private int count = 0;

        public ViewRecycler() {
            super();
        }

        /**
         * Empties the pools but keeps the caps.
         */
        public final void clear() {
            viewsByType.clear();
        }

        /**
         * Lowering a cap trims the existing pool from its end.
         */
        public final void setMaxPerType(int viewType, int max) {
            maxPerType.put(viewType, max);
            ArrayList<DelegateViewHolder> holders = viewsByType.get(viewType);
            if (holders != null) {
                while (holders.size() > max) {
                    holders.remove(holders.size() - 1);
                }
            }
        }

        public final DelegateViewHolder obtain(int viewType) {
            ArrayList<DelegateViewHolder> holders = viewsByType.get(viewType);

            DelegateViewHolder holder = null;
            if (holders != null && !holders.isEmpty()) {
                int last = holders.size() - 1;
                holder = holders.get(last);
                holders.remove(last);
            }

            return holder;
        }

        public final void recycle(DelegateViewHolder viewHolder) {
            // The pool key is the holder's getPosition() value.
            int viewType = viewHolder.getPosition();
            ArrayList<DelegateViewHolder> holders = viewsByType.get(viewType);

            if (holders == null) {
                holders = new ArrayList<>();
                viewsByType.put(viewType, holders);
                // A key first seen here gets a cap of three unless a cap was already set for it.
                if (maxPerType.indexOfKey(viewType) < 0) {
                    maxPerType.put(viewType, 3);
                }
            }

            if (maxPerType.get(viewType) > holders.size())
                holders.add(viewHolder);
        }
    }

}
