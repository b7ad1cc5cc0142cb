package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 翻页控制器: turns the touches on a page into page flips. A press in one of the trigger rects
 * starts a flip, to the previous page on the left rects and to the next page on the right ones; a
 * drag then pulls the page corner, a tap flips the page at once. The page images come from the
 * observer and are kept in the holders of the previous, current and next page while the flip view
 * animates them.
 */
public class PageFlipController {

    /**
     * 页面位置
     */
    public enum PageSlot {
        PREVIOUS, CURRENT, NEXT
    }

    /**
     * 一页的图像和它所显示的页
     */
    public static class PageHolder {

        private Bitmap bitmap;

        private Object page;

        private boolean showInfo;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Object getPage() {
            return page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public boolean isShowInfo() {
            return showInfo;
        }

        public void setShowInfo(boolean showInfo) {
            this.showInfo = showInfo;
        }
    }

    private static PageFlipController instance;

    /**
     * The controller created last, whose holders hold the pages shown now.
     */
    public static PageFlipController getInstance() {
        return instance;
    }

    private final PageHolder[] holders = new PageHolder[PageSlot.values().length];

    private PageFlipObserver observer;

    private PageFlipView flipView;

    private boolean singlePageMode = true;

    private int screenWidth;

    private int screenHeight;

    /**
     * left top and left bottom flip to the previous page, right top and right bottom to the next
     */
    private final Rect prevTopRect = new Rect();

    private final Rect prevBottomRect = new Rect();

    private final Rect nextTopRect = new Rect();

    private final Rect nextBottomRect = new Rect();

    private int touchSlop = 8;

    private boolean tracking;

    private boolean dragging;

    private int direction = PageFlipObserver.CURRENT;

    private boolean cornerTop;

    private float downX;

    private float downY;

    public PageFlipController() {
        for (int i = 0; i < holders.length; i++) {
            holders[i] = new PageHolder();
        }
        instance = this;
    }

    public PageFlipController(Context context) {
        this();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFlipView(PageFlipView flipView) {
        this.flipView = flipView;
        flipView.setController(this);
        flipView.setPageSize(screenWidth, screenHeight);
    }

    public void setObserver(PageFlipObserver observer) {
        this.observer = observer;
    }

    public void setSinglePageMode(boolean singlePageMode) {
        this.singlePageMode = singlePageMode;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        if (flipView != null) {
            flipView.setPageSize(width, height);
        }
    }

    public void setDragTriggerRects(Rect prevTop, Rect prevBottom, Rect nextTop, Rect nextBottom) {
        prevTopRect.set(prevTop);
        prevBottomRect.set(prevBottom);
        nextTopRect.set(nextTop);
        nextBottomRect.set(nextBottom);
    }

    public boolean isEmpty() {
        for (int i = 0; i < holders.length; i++) {
            if (holders[i].getBitmap() != null) {
                return false;
            }
        }
        return true;
    }

    public PageHolder getPageHolder(PageSlot slot) {
        return holders[slot.ordinal()];
    }

    /**
     * @return true while the touch belongs to a flip
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (flipView == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (flipView.isFlipping()) {
                    // a flip still running takes the touch, and no other starts
                    return true;
                }
                direction = directionAt((int) x, (int) y);
                if (direction == PageFlipObserver.CURRENT) {
                    return false;
                }
                cornerTop = prevTopRect.contains((int) x, (int) y) || nextTopRect.contains((int) x, (int) y);
                downX = x;
                downY = y;
                tracking = true;
                dragging = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return flipView.isFlipping();
                }
                if (!dragging) {
                    if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                        return true;
                    }
                    if (!loadPages(direction)) {
                        tracking = false;
                        return true;
                    }
                    dragging = true;
                    flipView.startDrag(direction, cornerTop);
                }
                flipView.dragTo(x, y);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return flipView.isFlipping();
                }
                tracking = false;
                if (dragging) {
                    dragging = false;
                    float moved = direction == PageFlipObserver.NEXTPAGE ? downX - x : x - downX;
                    boolean complete = event.getAction() == MotionEvent.ACTION_UP
                            && moved > flipView.getFlipWidth() / 10f;
                    if (!complete && flipView.isFlipDropDisabled()) {
                        complete = true;
                    }
                    if (!complete && observer != null) {
                        observer.dropFlip();
                    }
                    flipView.finishFlip(complete);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    startFlip(direction);
                }
                return true;

            default:
                return tracking;
        }
    }

    /**
     * 开始翻页
     *
     * @param flipDirection PageFlipObserver.PREPAGE or PageFlipObserver.NEXTPAGE; CURRENT does
     *                      nothing
     */
    public void startFlip(int flipDirection) {
        if (flipView == null || flipView.isFlipping() || flipDirection == PageFlipObserver.CURRENT) {
            return;
        }
        direction = flipDirection;
        if (loadPages(flipDirection)) {
            flipView.startDrag(flipDirection, false);
            flipView.finishFlip(true);
        }
    }

    /**
     * Asks the observer for the current page and then the page flipped to, which makes the reader
     * turn to that page. Without a picture of either no flip runs; the reader is told that the
     * flip is over, and the page it shows now is drawn.
     */
    private boolean loadPages(int flipDirection) {
        if (observer == null) {
            return false;
        }
        Bitmap current = observer.getPageBitmap(PageFlipObserver.CURRENT);
        if (current == null) {
            return false;
        }
        Bitmap target = observer.getPageBitmap(flipDirection);
        if (target == null) {
            observer.flipOverNotify();
            flipView.invalidateHost();
            return false;
        }
        getPageHolder(PageSlot.CURRENT).setBitmap(current);
        getPageHolder(flipDirection == PageFlipObserver.PREPAGE ? PageSlot.PREVIOUS : PageSlot.NEXT)
                .setBitmap(target);
        return true;
    }

    /**
     * Called by the flip view when its animation has ended.
     */
    void flipFinished() {
        clearHolders();
        if (observer != null) {
            observer.flipOverNotify();
        }
    }

    private int directionAt(int x, int y) {
        if (prevTopRect.contains(x, y) || prevBottomRect.contains(x, y)) {
            return PageFlipObserver.PREPAGE;
        }
        if (nextTopRect.contains(x, y) || nextBottomRect.contains(x, y)) {
            return PageFlipObserver.NEXTPAGE;
        }
        return PageFlipObserver.CURRENT;
    }

    private void clearHolders() {
        for (int i = 0; i < holders.length; i++) {
            holders[i].setBitmap(null);
            holders[i].setPage(null);
        }
    }

    public void destroy() {
        clearHolders();
        observer = null;
        flipView = null;
        if (instance == this) {
            instance = null;
        }
    }
}
