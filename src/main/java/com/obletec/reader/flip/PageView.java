package com.obletec.reader.flip;

import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import com.obletec.utils.preferences.AppPreferences;

/**
 * View that renders page turn animations.
 *
 */
public class PageView extends View {

    /**
     * Page turn call back interface.
     *
     */
    public interface PageCallback {
        /**
         * Callback for new page requests.
         * @param dir Requested page direction.
         * @return true if new page is successfully requested.
         */
        Boolean requestPage(PageDirection dir);

        /**
         * Callback for new page render ready for page turn animation.
         * @param dir new page direction
         */
        void onPageReady(PageDirection dir);

        /**
         * Callback for page turn animation progress changed.
         * @param dir Direction of animation.
         * @param progress Animation progress.
         */
        void onPageProgress(PageDirection dir, int progress);

        /**
         * Callback for next page not ready.
         */
        void onRefresh();

        /**
         * Callback for page turn finished.
         * @param dir Direction of animation.
         * @param turned True if page renderers are switched.
         */
        void onPageTurned(PageDirection dir, Boolean turned);

    }

    /**
     * Also used as the scroll task delay in milliseconds and inside the scroll speed formula.
     */
    static int frameDelay = 20; //Scroll  每一页的帧频

    /**
     * This keeps the user's chosen mode. startScroll and toSlideMode/toScrollMode swap pageTurn
     * without changing it, which lets cancelScroll restore it.
     */
    protected int pageMode = AnimationType.CURL; //Page turn mode.

    private int originX;
    private int originY;

    private boolean touchLocked = false;
    //Touch event filter.
    private PageTouchFilter touchInterceptor;

    protected PageTurnView pageTurn; //Page turn animation.

    //View size.
    protected int viewWidth = 480;
    protected int viewHeight = 800;

    private Context context;

    private float shadowAlpha = 0.0f;

    float scrollSpeed = 0.0f;
    PageCallback pageCallback; //Page turn call back.

    private PageTurnView.PageTurnListener pageListener = new PageEventRelay(this);

    //Background foreground color.
    private int backgroundColor = 0xffAAAAAA;
    //Tap areas for page navigation
    Rect prevPageRect = new Rect(0, 0, 0, 0);
    Rect nextPageRect = new Rect(0, 0, 0, 0);
    private Rect shadowRect = new Rect(0, 0, 0, 0);
    Rect nextEdgeRect = new Rect(0, 0, 0, 0);
    Rect centerRect = new Rect(0, 0, 0, 0);

    //Scroll animation task.
    private Runnable scrollRunnable = new ScrollTask(this);

    /**
     * Constructor.
     *
     * @param context
     *            Context of the view.
     */
    public PageView(Context context) {
        super(context);
        this.context = context;
        setMode(pageMode);
    }

    /**
     *切页模式的设置
     *
     * @param mode
     */
    public final void setMode(int mode) { // Change page turn mode and update
        // UI.
        if ((pageTurn == null) || (pageTurn.getPageCount() != mode)) {
            //To align top position at mode transition
            boolean reCenter = (pageTurn != null) && ((pageTurn.getPageCount() == AnimationType.SCROLL) || (mode == AnimationType.SCROLL));
            // Depends on getPageCount returning the mode id. Setting the current mode again does
            // nothing.
            pageMode = mode;
            createPageTurn(pageMode);
            //Last mode is SCROLL or mode == SCROLL
            if (reCenter) {
                onPageChanged();
            }
        }

    }

    /**
     * Assigns page call back implementation.
     *
     * @param pageCallback
     *            The pageCallback to set.
     */
    public final void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    /**
     * Assigns touch event filter.
     *
     * @param touchInterceptor
     *            The touchInterceptor to set.
     */
    public final void setTouchInterceptor(PageTouchFilter touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    /**
     * Create a new page turn object depending on preview type.
     *
     * @param mode
     *            The page turn animation mode.
     */
    private void createPageTurn(int mode) {
        //Release resources before create new page mode
        if (pageTurn != null) {
            pageTurn.release();
            pageTurn = null;
        }
        //Set page view layer.
        boolean envOK = Build.VERSION.SDK_INT >= 23 || (mode != AnimationType.CURL);
        // The curl animation below API 23 gets a software layer, and every other case gets a
        // hardware layer. The layer is only reset when it differs.
        int layer = envOK ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE;
        if (layer != getLayerType()) {
            setLayerType(layer, null);
        }
        // Code that checks instanceof SlideAnimView depends on SCROLL creating a SlideAnimView.
        // Unknown modes fall back to CurlAnimation.
        switch (mode) {
            case AnimationType.SLIDE:
                pageTurn = new SlidePageTurn(context, pageListener);
                break;
            case AnimationType.SLIDE_ANIM:
                pageTurn = new SlideAnimation(context, pageListener);
                break;
            case AnimationType.THREED:
                pageTurn = new ScrollPageView(context, pageListener);
                break;
            case AnimationType.SCROLL:
                pageTurn = new SlideAnimView(context, pageListener);
                break;
            default:
                pageTurn = new CurlAnimation(context, pageListener);
                break;
        }
        // Each new instance starts from the stored color, size, origin and shadow alpha. Setters
        // therefore have to store their value here as well as forward it.
        pageTurn.setForegroundColor(backgroundColor);
        pageTurn.setScreenSize(viewWidth, viewHeight);
        pageTurn.setDownPosition(originX, originY);
        pageTurn.setProgress(shadowAlpha);

    }


    /**
     * Handle finger touch event.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Locked or filtered touches get default View handling and never reach the animation.
        if ((pageTurn == null) || touchLocked) {
            return super.onTouchEvent(event);
        }
        if ((touchInterceptor != null) && !touchInterceptor.accept(this)) {
            return super.onTouchEvent(event);
        }
        return pageTurn.handleTouch(event);
    }

    /**
     * Draws the page turn animation if running. Else draws current page.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (pageTurn.isRunning()) {
            pageTurn.drawPage(canvas);
        } else {
            drawCurrentPage(canvas);
        }
    }

    /**
     * 作用于除翻页记录外的其它state下的onDraw
     *
     * @param canvas
     */
    public void drawCurrentPage(Canvas canvas) {
        if (!PageDisplayMode.getInstance().isEmpty()) {
            PageDisplayMode.PageItem pageItem = PageDisplayMode.getInstance().getPage(PageDirection.CUR_PAGE);
            if (pageItem != null) {
                Bitmap bitmap = pageItem.getBitmap();
                if ((bitmap != null) && !bitmap.isRecycled()) {
                    // In scroll mode the renderer background is drawn first, underneath the page
                    // bitmap.
                    if (pageTurn instanceof SlideAnimView) {
                        pageListener.onDrawContent(canvas);
                    }
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
            }
        }
    }

    /**
     * Passes page turn progress to the animation.
     *
     * @param newProgress
     */
    public final void setProgress(int newProgress) {
        if (pageTurn != null) {
            pageTurn.startPageTurn(newProgress);
        }
    }


    /**
     * Indicate that there is an ongoing page animation.
     *
     * @return true if there is an ongoing animation.
     */
    public final boolean isTurning() {
        return (pageTurn != null) && pageTurn.isAnimating();
    }

    /**
     * Change background color for page turn animation.
     *
     * @param color The background color to set.
     */
    public final void setPageBackground(int color) {
        this.backgroundColor = color;
        if (pageTurn != null) {
            pageTurn.setForegroundColor(color);
        }
    }

    /**
     * 用可关闭菜单时，此方法为true;未关闭菜单时为false
     *
     * @param locked
     *            true to ignore touch.
     */
    public final void setTouchLocked(boolean locked) {
        this.touchLocked = locked;
    }

    /**
     * Release page turn resource.
     */
    public void release() {
        // Removed first so no scroll frame stays posted after release.
        this.removeCallbacks(scrollRunnable);
        scrollRunnable = null;
        prevPageRect = null;
        nextPageRect = null;
        shadowRect = null;
        nextEdgeRect = null;
        centerRect = null;
        if (pageTurn != null) {
            pageTurn.release();
            pageTurn = null;
        }
        context = null;
        pageCallback = null;
    }

    public final boolean isIdle() {
        // Scroll mode never counts as idle, even when nothing is running.
        return ((pageTurn == null) || (!(pageTurn instanceof SlideAnimView) && (!pageTurn.isRunning())));
    }

    public static void init() {
    }

    /**
     * Set view size for UI align when size changed.
     *
     */
    public final void setSize(int width, int height) {
        // Stored so that a page turn created later gets the same size.
        this.viewWidth = width;
        this.viewHeight = height;
        if (pageTurn != null) {
            pageTurn.setScreenSize(viewWidth, viewHeight);
        }
    }

    public static void prepare() {
    }

    /**
     * Stop running page turn animation.
     */
    public final void stopAnimation() {
        if (pageTurn != null) {
            pageTurn.stopScroll();
        }
    }

    /**
     * Stops running animation and requests a page turn in the given direction.
     */
    public final void onPageUpdated(PageDirection dir) {
        if (pageTurn != null) {
            pageTurn.stopScroll();
            pageTurn.onTurnRequested(dir);
        }
    }

    public final void updateRects(Rect leftRect, Rect leftEdge, Rect rightEdge, Rect rightRect) {
        // Each area spans corners of two inputs. For example, leftRect.right=160,
        // rightRect.left=320 and rightRect.top=200 give centerRect (160,0,320,200). Overlaps are
        // resolved by the test order in PageEventRelay.onTouchUp.
        centerRect.set(leftRect.right, 0, rightRect.left, rightRect.top);
        prevPageRect.set(leftRect.left, leftRect.top, leftEdge.right, leftEdge.bottom);
        nextPageRect.set(rightEdge.left, rightEdge.top, rightRect.right, rightRect.bottom);
        shadowRect.set(leftRect.right, leftRect.top, rightEdge.left, rightEdge.bottom);
        nextEdgeRect.set(leftEdge.right, leftEdge.top, rightRect.left, rightRect.bottom);
    }

    public final void finishTouch() {
        if (pageTurn != null) {
            pageTurn.disableTouch();
        }
        touchLocked = false;
    }

    public final void setShadowAlpha(float alpha) {
        this.shadowAlpha = alpha;
        if (pageTurn != null) {
            pageTurn.setProgress(shadowAlpha);
        }
    }

    /**
     * 启动自动翻页
     *
     * @return
     */
    public final boolean startScroll() {
        boolean switchMode = false;
        // Swaps in the scroll animation without touching pageMode, and returns true when it did.
        if (!(pageTurn instanceof SlideAnimView)) {
            createPageTurn(AnimationType.SCROLL);
            onPageChanged();
            switchMode = true;
        }
        int speed = AppPreferences.getReaderAutoFlipSpeed();
        // The speed is negative while auto scrolling, and isScrolling depends on that sign. For
        // example, viewHeight 800, origin (0,0) and speed 5 give -(800*20)/(1000*100) = -0.16 per
        // frame. Speed must stay below 105: at 105 the divisor is zero, and higher values flip the
        // sign.
        scrollSpeed = -(viewHeight - originX - originY)
                * frameDelay / (1000.0f * (105 - speed));
        // Removing first keeps only one chain of frames posted.
        this.removeCallbacks(scrollRunnable);
        this.postDelayed(scrollRunnable, frameDelay);
        return switchMode;
    }

    public final boolean cancelScroll() {
        boolean mode = false;
        if ((pageTurn != null) && (pageTurn instanceof SlideAnimView)) {
            this.removeCallbacks(scrollRunnable);
            scrollSpeed = 0.0f;
            // Only a non-SCROLL mode replaces the temporary scroll animation. In SCROLL mode the
            // animation stays.
            if (pageMode != AnimationType.SCROLL) {
                pageTurn.finishTurn(false);
                createPageTurn(pageMode);
                onPageChanged();
                mode = true;
            }
        }
        return mode;
    }

    /**
     * 拖动滚动条时，改变scrollSpeed
     */
    public final void setScrollSpeed(int newSpeed) {
        // Applies while the speed is negative, including after stopScroll. resumeScroll later
        // recomputes from the preference and replaces this value.
        if ((scrollSpeed < 0.0f) && (newSpeed > 0)) {
            scrollSpeed = -(viewHeight - originX - originY)
                    * frameDelay / (1000.0f * (105 - newSpeed));
        }
    }

    /**
     * 判断是否处于自动翻页
     */
    public final boolean isScrolling() {
        return scrollSpeed < 0.0f;
    }

    /**
     * 停止自动翻页，仅暂停滚动任务
     */
    public final void stopScroll() {
        // Leaves scrollSpeed negative, so isScrolling stays true and resumeScroll can restart.
        this.removeCallbacks(scrollRunnable);
    }

    /**
     * 若自动翻页没有被停止，重新滚动
     */
    public final void resumeScroll() {
        if (isScrolling()) {
            startScroll();
        }
    }

    public final void setOrigin(int x, int y) {
        originX = x;
        // The origin is also subtracted from viewHeight in the scroll speed.
        originY = y;
        pageTurn.setDownPosition(originX, originY);
    }

    //只有当在scroll模式时才翻页
    public final boolean toSlideMode() {
        boolean needRefresh = false;
        // Swaps to the slide animation while pageMode stays SCROLL. toScrollMode swaps it back.
        if (pageMode == AnimationType.SCROLL && !(pageTurn instanceof SlideAnimation)) {// 需要刷新
            createPageTurn(AnimationType.SLIDE_ANIM);
            onPageChanged();
            needRefresh = true;
        }
        return needRefresh;
    }

    public final boolean toScrollMode() {
        boolean needRefresh = false;
        if (pageMode == AnimationType.SCROLL && !(pageTurn instanceof SlideAnimView)) {
            createPageTurn(AnimationType.SCROLL);
            onPageChanged();
            needRefresh = true;
        }
        return needRefresh;
    }

    protected void onPageChanged() {

    }

    public final void setCurlProgress(int progress) {
        // Ignored in every other mode.
        if (pageTurn instanceof SlideAnimView) {
            ((SlideAnimView) pageTurn).translatePage((float) progress);
        }
    }
}
