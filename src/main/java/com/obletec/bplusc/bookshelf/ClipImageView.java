/*
 * Shows one image through a matrix and lets the user pan and pinch it under a square clip window,
 * then cuts that window out as a 250x250 bitmap. The window's side is the view width minus 20 and
 * it is centred in the view. initImageMatrix scales the drawable so its shorter side fills the
 * window and centres it; the global-layout listener runs it once the view has a size.
 * GestureHandler gets every touch: drags move the image but pull it back so the window stays
 * covered, and pinches scale about the view centre. Lifting the fingers below baseScale starts a
 * ZoomAnimator back to it; all of these share imageMatrix, clipSize and the overflow flags.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 类似于ImageView，需要加载一张图片
 * 提供图片裁剪功能，给用户展现自定义头像用
 * 主要功能有  仅当图片宽度或者高度大于裁剪框时，图片才可以在该方向上移动，
 * 否则图片的移动就没有作用,移动是有边界的。
 * */

public class ClipImageView extends ImageView implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Side of the square clip window in pixels, set to view width minus 20 in initImageMatrix and
     * again on every touch; 0 until then.
     */
    private int clipSize;
    /**
     * Lowest scale a pinch may reach; starts at 1 and becomes baseScale / 4 once the image matrix
     * is initialized.
     */
    private float minScale;
    private float midScale;
    /**
     * Highest scale a pinch may reach.
     */
    private float maxScale;
    /**
     * True once initImageMatrix has run with a drawable, so later layout passes leave the user's
     * pan and zoom alone; setImageBitmap clears it.
     */
    private boolean initialized;
    /**
     * Set on each drag step: true when the image's mapped width exceeds clipSize, which turns on
     * horizontal clamping in the drag, ACTION_UP and ZoomAnimator code.
     */
    private boolean overflowX;
    private boolean overflowY;
    private Matrix imageMatrix;
    /**
     * Scale at which the shorter image side exactly fills the clip window; ACTION_UP animates back
     * to it when the user zoomed out further.
     */
    private float baseScale;
    /**
     * Reused by every getMappedRect call, so a rect it returned is overwritten by the next call.
     */
    private RectF imageRect;
    private final float[] matrixValues;
    private GestureHandler gestureHandler;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public ClipImageView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        this.minScale = 1F;
        this.midScale = 2F;
        this.maxScale = 4F;
        this.imageRect = new RectF();
        this.matrixValues = new float[9];
        // MATRIX scale type is what lets setImageMatrix decide how the drawable is drawn.
        super.setScaleType(ScaleType.MATRIX);
        this.imageMatrix = new Matrix();
        // The view is its own touch listener, so every touch reaches GestureHandler.handleTouch.
        this.setOnTouchListener(this);
        this.gestureHandler = new GestureHandler(context);
    }

    /**
     * Example: a 1080-wide view gives clipSize 1060; an 800x1200 image is portrait, so scale =
     * 1060 / 800 = 1.325 and it draws 1060x1590. It is then shifted by (1080 - 1060) / 2 = 10
     * horizontally and by (viewHeight - 1590) / 2 vertically.
     */
    private void initImageMatrix() {
        super.setScaleType(ScaleType.MATRIX);
        float scale = 1F;
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            this.clipSize = this.getWidth() - 20;
            if (width <= height) {
                this.imageMatrix.reset();
                scale = (float)this.clipSize / (float)width;
                this.imageMatrix.postScale(scale, scale);
            } else if (width > height) {
                this.imageMatrix.reset();
                scale = (float)this.clipSize / (float)height;
                this.imageMatrix.postScale(scale, scale);
            }

            this.baseScale = scale;
            // Centring the scaled image puts its middle under the clip window, which is centred
            // too.
            this.imageMatrix.postTranslate(((float) this.getWidth() - ((float)width * scale)) / 2F, ((float) this.getHeight() - ((float)height * scale)) / 2F);
            this.setImageMatrix(this.imageMatrix);
            this.initialized = true;
            this.minScale = this.baseScale / 4F;
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        return this.gestureHandler.handleTouch(event);
    }

    /**
     * Maps the drawable's intrinsic bounds through the given matrix to get its on-screen
     * rectangle; null when there is no drawable.
     */
    private RectF getMappedRect(Matrix matrix) {
        RectF mappedRect;
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            this.imageRect.set(0f, 0f, (float)drawable.getIntrinsicWidth(), (float)drawable.getIntrinsicHeight());
            matrix.mapRect(this.imageRect);
            mappedRect = this.imageRect;
        } else {
            mappedRect = null;
        }

        return mappedRect;
    }

    /**
     * Renders this view into a full-size ARGB_8888 bitmap, crops the centred clipSize square and
     * scales it to 250x250. Example: a 1080x1600 view with clipSize 1060 crops from (10, 270). It
     * needs a positive clipSize, since Bitmap.createBitmap rejects a zero or negative width.
     */
    public final Bitmap getClippedBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        this.draw(new Canvas(bitmap));
        Bitmap clipped = Bitmap.createBitmap(bitmap, (this.getWidth() - this.clipSize) / 2, (this.getHeight() - this.clipSize) / 2, this.clipSize, this.clipSize);
        return Bitmap.createScaledBitmap(clipped, 250, 250, true);
    }

    /**
     * Reads the matrix's x-scale entry (index 0). It stands for the overall scale because every
     * postScale here is uniform and nothing rotates.
     */
    public final float getScale() {
         this.imageMatrix.getValues(this.matrixValues);
        return this.matrixValues[0];
    }

    /**
     * getWidth is only meaningful after layout, so initialization waits for the first global
     * layout after a reset.
     */
    public void onGlobalLayout() {
        if (!this.initialized) {
            this.initImageMatrix();
        }
    }

    /**
     * initImageMatrix runs before super.setImageBitmap and so sees the previous drawable; clearing
     * initialized afterwards makes the next global layout run it again for the new bitmap.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.initImageMatrix();
        super.setImageBitmap(bitmap);
        this.initialized = false;
    }

    /**
     * The layout listener is registered only while attached and removed on detach.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * Animates imageMatrix toward targetScale about (pivotX, pivotY), one step per frame. Each
     * step multiplies by 1.07 to zoom in or 0.93 to zoom out, then clamps the image to the clip
     * window. On the last frame it snaps to the exact target. Example: from 0.5 to 1.0, 1.07^10 ≈
     * 1.97 is short and 1.07^11 ≈ 2.10 passes, so frame 11 reaches about 1.052 and is scaled by
     * 1.0 / 1.052.
     */
    private final class ZoomAnimator implements Runnable {
        private float targetScale;
        private float pivotX;
        private float pivotY;
        private float scaleStep;

        public ZoomAnimator(float scale, float x, float y) {
            super();
            this.targetScale = scale;
            this.pivotX = x;
            this.pivotY = y;
            // The direction is fixed at construction from the current scale; run never flips it.
            if (ClipImageView.this.getScale() < scale) {
                this.scaleStep = 1.07F;
            } else {
                this.scaleStep = 0.93F;
            }
        }

        public final void run() {
            int viewWidth;
            int viewHeight;
            float diffX = 0F;
            float diffY = 0F;
            ClipImageView.this.imageMatrix.postScale(this.scaleStep, this.scaleStep, this.pivotX, this.pivotY);
            RectF rect = ClipImageView.this.getMappedRect(ClipImageView.this.imageMatrix);
            if (rect != null) {
                viewWidth = ClipImageView.this.getWidth();
                viewHeight = ClipImageView.this.getHeight();
                if (ClipImageView.this.overflowX) {
                    // The window spans (viewWidth - clipSize) / 2 to (viewWidth + clipSize) / 2;
                    // an edge that has moved inside it is shifted back to it. Only axes flagged as
                    // overflowing by the last drag are clamped, and if both edges are inside, the
                    // right-edge shift wins.
                    if (rect.left > ((float) viewWidth - ClipImageView.this.clipSize) / 2F) {
                        diffX = ((float) viewWidth - ClipImageView.this.clipSize) / 2F - rect.left;
                    }

                    if (rect.right < ((float) viewWidth + ClipImageView.this.clipSize) / 2F) {
                        diffX = ((float) viewWidth + ClipImageView.this.clipSize) / 2F - rect.right;
                    }
                }

                if (ClipImageView.this.overflowY) {
                    if (rect.top > ((float) viewHeight - ClipImageView.this.clipSize) / 2F) {
                        diffY = ((float) viewHeight - ClipImageView.this.clipSize) / 2F - rect.top;
                    }

                    if (rect.bottom < ((float) viewHeight + ClipImageView.this.clipSize) / 2F) {
                        diffY = ((float) viewHeight + ClipImageView.this.clipSize) / 2F - rect.bottom;
                    }
                }

                ClipImageView.this.imageMatrix.postTranslate(diffX, diffY);
            }

            ClipImageView.this.setImageMatrix(ClipImageView.this.imageMatrix);
            float scale = ClipImageView.this.getScale();
            // True once the scale has reached or passed the target in the step's direction, which
            // ends the animation instead of posting another frame.
            if ((this.scaleStep <= 1F || (scale >= this.targetScale)) && (this.scaleStep >= 1F || this.targetScale >= scale)) {
                float scaleFactor = this.targetScale / scale;
                ClipImageView.this.imageMatrix.postScale(scaleFactor, scaleFactor, this.pivotX, this.pivotY);
                diffX = 0F;
                diffY = 0F;
                RectF adjustedRect = ClipImageView.this.getMappedRect(ClipImageView.this.imageMatrix);
                if(adjustedRect != null){
                    viewWidth = ClipImageView.this.getWidth();
                    viewHeight = ClipImageView.this.getHeight();
                    if(ClipImageView.this.overflowX){
                        if(adjustedRect.left > ((float)viewWidth - (float)ClipImageView.this.clipSize) / 2F){
                            diffX = ((float)viewWidth - (float)ClipImageView.this.clipSize) / 2F - adjustedRect.left;
                        }

                        if(adjustedRect.right < ((float)viewWidth + (float)ClipImageView.this.clipSize) / 2F){
                            diffX = ((float)viewWidth + (float)ClipImageView.this.clipSize) / 2F - adjustedRect.right;
                        }
                    }

                    if(ClipImageView.this.overflowY){
                        if(adjustedRect.top > ((float)viewHeight - (float)ClipImageView.this.clipSize) / 2F){
                            diffY = ((float)viewHeight - (float)ClipImageView.this.clipSize) / 2F - adjustedRect.top;
                        }

                        if(adjustedRect.bottom < ((float)viewHeight + (float)ClipImageView.this.clipSize) / 2F){
                            diffY = ((float)viewHeight + (float)ClipImageView.this.clipSize) / 2F - adjustedRect.bottom;
                        }
                    }

                    ClipImageView.this.imageMatrix.postTranslate(diffX, diffY);
                }

                ClipImageView.this.setImageMatrix(ClipImageView.this.imageMatrix);
            } else {
                // postOnAnimation (API 16 and up) runs the next step on the next display frame;
                // older versions fall back to a 16 ms delay, about one frame at 60 Hz.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    ClipImageView.this.postOnAnimation(this);
                }else{
                    ClipImageView.this.postDelayed(this, 16L);
                }
            }
        }
    }

    /**
     * 触摸手势监听
     */
    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        private final GestureDetector gestureDetector;      //图片手势处理
        private final ScaleGestureDetector scaleDetector;   //图片放大缩小手势处理
        private final float touchSlop;                      //判定为拖拽的最小移动距离
        private VelocityTracker velocityTracker;            //触摸速度追踪
        private boolean isDragging;                         //是否拖拽图片
        private float lastX;                                //上次触摸图片的 X轴坐标值
        private float lastY;                                //上次触摸图片的 Y轴坐标值
        /**
         * Compared with the current pointer count so that adding or lifting a finger resets the
         * drag origin.
         */
        private float lastPointerCount;                     //上次触摸图片的触摸点的个数，例如 单个触摸点

        public GestureHandler(Context context) {
            super();
            this.scaleDetector = new ScaleGestureDetector(context, this);
            this.gestureDetector = new GestureDetector(context, this);
            this.gestureDetector.setOnDoubleTapListener(this);
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /**
         * 处理双指的触摸操作
         * @param detector 双指触摸操作
         * @return boolean
         */
        public final boolean onScale(ScaleGestureDetector detector) {
            // Zooming in is accepted only while the result stays below maxScale, and zooming out
            // only while it stays above minScale; anything else leaves the matrix unchanged. The
            // two clamps below keep the applied factor inside [minScale, maxScale].
            float scale = ClipImageView.this.getScale();
            float scaleFactor = detector.getScaleFactor();              //后段相对放大值
            if (ClipImageView.this.getDrawable() != null && (scale * scaleFactor < ClipImageView.this.maxScale && scaleFactor > 1F || ClipImageView.this.minScale < scale * scaleFactor && scaleFactor < 1F)) {
                if (scale * scaleFactor < ClipImageView.this.minScale) {
                    scaleFactor = ClipImageView.this.minScale / scale;
                }

                if (scaleFactor * scale > ClipImageView.this.maxScale) {
                    scaleFactor = ClipImageView.this.maxScale / scale;
                }

                // Pinch zoom pivots on the view centre rather than the fingers' focus point.
                ClipImageView.this.imageMatrix.postScale(scaleFactor, scaleFactor, ClipImageView.this.getWidth() / 2, ClipImageView.this.getHeight() / 2);
                float diffX = 0F;
                float diffY = 0F;
                if (ClipImageView.this.getDrawable() != null) {
                    int viewWidth = ClipImageView.this.getWidth();
                    int viewHeight = ClipImageView.this.getHeight();
                    RectF rect = ClipImageView.this.getMappedRect(ClipImageView.this.imageMatrix);
                    // Unlike drag clamping, this bounds the image against the whole view: on an
                    // axis where it is at least as large as the view, gaps at the edges are
                    // closed.
                    if (rect.width() >= viewWidth) {
                         if (rect.left > 0F) {
                            diffX = -rect.left;
                        }

                        if (rect.right < viewWidth) {
                            diffX = (float)viewWidth - rect.right;
                        }
                    }

                    if (rect.height() >= viewHeight) {
                        if (rect.top > 0F) {
                            diffY = -rect.top;
                        }

                        if (rect.bottom < viewHeight) {
                            diffY = (float)viewHeight - rect.bottom;
                        }
                    }

                    // An axis narrower than the view is centred instead. Example: view 1080, rect
                    // 100..900 (width 800) gives diffX = 540 - 900 + 400 = 40, moving it to
                    // 140..940.
                    if (rect.width() < viewWidth) {
                        diffX = (float)viewWidth / 2F - rect.right + rect.width() / 2F;
                    }

                    if (rect.height() < viewHeight) {
                        diffY = (float)viewHeight / 2F - rect.bottom + rect.height() / 2F;
                    }

                    ClipImageView.this.imageMatrix.postTranslate(diffX, diffY);
                }

                ClipImageView.this.setImageMatrix(ClipImageView.this.imageMatrix);
            }

            // Returning true tells the detector this factor was used, so the next factor is
            // measured from this event.
            return true;
        }

        /**
         * 开始双指处理前的检查操作
         * @param detector 双指触摸操作
         * @return boolean
         */
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        /**
         * 结束双指触摸操作
         * @param detector 双指触摸操作
         */
        public final void onScaleEnd(ScaleGestureDetector detector) {
            //空实现
            //Intentionally empty
        }

        /**
         * 触摸事件处理的入口
         */
        public final boolean handleTouch(MotionEvent event) {
            // Scaling and dragging run only for events the gesture detector reports as unhandled.
            if (!this.gestureDetector.onTouchEvent(event)) {
                this.scaleDetector.onTouchEvent(event);
                // clipSize is recomputed on every touch so it follows the current view width.
                ClipImageView.this.clipSize = ClipImageView.this.getWidth() - 20;
                int pointerCount = event.getPointerCount();
                RectF rect = ClipImageView.this.getMappedRect(ClipImageView.this.imageMatrix);
                float eventX = 0F;
                float eventY = 0F;

                // Averages all pointers so that one or several fingers move the image by their
                // common centre; fingers at x = 100 and x = 300 give eventX = 200.
                int i = 0;
                while (true) {
                    if (i >= pointerCount) {
                        break;
                    }

                    float eventTempX = event.getX(i);         //获取触摸位置相对于控件的x坐标
                    eventX = eventTempX + eventX;

                    float eventTempY = event.getY(i);         //获取触摸位置相对于控件的y坐标
                    eventY = eventTempY + eventY;
                    ++i;
                }

                eventX = eventX / pointerCount;
                eventY = eventY / pointerCount;
                // A change in finger count makes the average jump, so the drag state and last
                // position restart here rather than treating the jump as movement.
                if ((float)pointerCount != this.lastPointerCount) {
                    this.isDragging = false;
                    if (this.velocityTracker != null) {
                        this.velocityTracker.clear();
                    }

                    this.lastX = eventX;
                    this.lastY = eventY;
                }

                this.lastPointerCount = (float)pointerCount;
                // getAction keeps the pointer-index bits, so secondary-finger down and up events
                // match no case below.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        } else {
                            velocityTracker.clear();
                        }

                        this.velocityTracker.addMovement(event);
                        this.isDragging = false;
                        // The ViewPager parent is told not to intercept only when the image is
                        // larger than the view; the 0.01 margin absorbs float rounding.
                        if (rect != null && (rect.width() > (float)ClipImageView.this.getWidth() + 0.01F || rect.height() > (float)ClipImageView.this.getHeight() + 0.01F) && (ClipImageView.this.getParent() instanceof ViewPager)) {
                            ClipImageView.this.getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        if (rect != null && (rect.width() > (float)ClipImageView.this.getWidth() + 0.01F || rect.height() > (float)ClipImageView.this.getHeight() + 0.01F) && (ClipImageView.this.getParent() instanceof ViewPager)) {
                            ClipImageView.this.getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        float eventOffsetX = eventX - this.lastX;
                        float eventOffsetY = eventY - this.lastY;
                        if (!this.isDragging) {
                            // A drag starts once the centre has moved at least touchSlop from the
                            // last stored point; until then lastX/lastY stay put, so small moves
                            // add up.
                            this.isDragging = Math.sqrt(eventOffsetX * eventOffsetX + eventOffsetY * eventOffsetY) >= this.touchSlop;
                        }

                        if (this.isDragging) {
                            if (ClipImageView.this.getDrawable() != null) {
                                // The flags are recomputed from the mapped size on each drag step.
                                // On an axis no larger than the window the image does not move and
                                // is not clamped.
                                ClipImageView.this.overflowX = true;
                                ClipImageView.this.overflowY = true;
                                if (rect.width() <= (float)ClipImageView.this.clipSize) {
                                    ClipImageView.this.overflowX = false;
                                    eventOffsetX = 0F;
                                }

                                if (rect.height() <= (float)ClipImageView.this.clipSize) {
                                    ClipImageView.this.overflowY = false;
                                    eventOffsetY = 0F;
                                }

                                ClipImageView.this.imageMatrix.postTranslate(eventOffsetX, eventOffsetY);
                                rect = ClipImageView.this.getMappedRect(ClipImageView.this.imageMatrix);
                                eventOffsetX = 0F;
                                eventOffsetY = 0F;
                                if (rect != null) {
                                    int viewWidth = ClipImageView.this.getWidth();
                                    int viewHeight = ClipImageView.this.getHeight();
                                    if (ClipImageView.this.overflowX) {
                                        // Example: view 1080, clip 1060, window x 10..1070; a drag
                                        // that leaves rect.left at 30 gives eventOffsetX = 10 - 30
                                        // = -20, pulling the edge back to 10.
                                        if (rect.left > ((float)viewWidth - (float)ClipImageView.this.clipSize) / 2F) {
                                            eventOffsetX = ((float)viewWidth - (float)ClipImageView.this.clipSize) / 2F - rect.left;
                                        }

                                        if (rect.right < ((float)viewWidth + (float)ClipImageView.this.clipSize) / 2F) {
                                            eventOffsetX = ((float)viewWidth + (float)ClipImageView.this.clipSize) / 2F - rect.right;
                                        }
                                    }

                                    if (ClipImageView.this.overflowY) {
                                        if (rect.top > ((float)viewHeight - (float)ClipImageView.this.clipSize) / 2F) {
                                            eventOffsetY = ((float)viewHeight - (float)ClipImageView.this.clipSize) / 2F - rect.top;
                                        }

                                        if (rect.bottom < ((float)viewHeight + (float)ClipImageView.this.clipSize) / 2F) {
                                            eventOffsetY = ((float)viewHeight + (float)ClipImageView.this.clipSize) / 2F - rect.bottom;
                                        }
                                    }

                                    ClipImageView.this.imageMatrix.postTranslate(eventOffsetX, eventOffsetY);
                                }

                                ClipImageView.this.setImageMatrix(ClipImageView.this.imageMatrix);
                            }

                            // The last position advances only while dragging, so each step moves
                            // by the distance since the previous step.
                            this.lastX = eventX;
                            this.lastY = eventY;
                            if (this.velocityTracker != null) {
                                this.velocityTracker.addMovement(event);
                            }
                        }

                        break;
                    }
                    // Resetting the pointer count makes the next touch start a fresh drag, and the
                    // tracker is recycled and dropped.
                    case MotionEvent.ACTION_CANCEL: {
                        this.lastPointerCount = 0F;
                        if (this.velocityTracker != null) {
                            this.velocityTracker.recycle();
                            this.velocityTracker = null;
                        }

                        break;
                    }
                    // Zoomed out below baseScale, the image animates back to it about the view
                    // centre. The final position is then clamped to the window on the axes the
                    // last drag flagged, as ACTION_MOVE does.
                    case MotionEvent.ACTION_UP:{
                        int viewWidth;
                        int viewHeight;
                        float eventOffsetX;
                        float eventOffsetY;
                        lastPointerCount = 0F;
                        float scale = getScale();
                        if (scale < ClipImageView.this.baseScale) {
                            ClipImageView.this.post(new ZoomAnimator(ClipImageView.this.baseScale, ClipImageView.this.getWidth() / 2, ClipImageView.this.getHeight() / 2));
                        }

                        eventOffsetX = 0F;
                        eventOffsetY = 0F;
                        rect = getMappedRect(imageMatrix);
                        if (rect != null) {
                            viewWidth = getWidth();
                            viewHeight = getHeight();
                            if (overflowX) {
                                if (rect.left > ((float)viewWidth - clipSize) / 2F) {
                                    eventOffsetX = ((float)viewWidth - clipSize) / 2F - rect.left;
                                }

                                if (rect.right < ((float)viewWidth + clipSize) / 2F) {
                                    eventOffsetX = ((float)viewWidth + clipSize) / 2F - rect.right;
                                }
                            }

                            if (overflowY) {
                                if (rect.top > ((float)viewHeight - clipSize) / 2F) {
                                    eventOffsetY = ((float)viewHeight - clipSize) / 2F - rect.top;
                                }

                                if (rect.bottom < ((float)viewHeight + clipSize) / 2F) {
                                    eventOffsetY = ((float)viewHeight + clipSize) / 2F - rect.bottom;
                                }
                            }

                            imageMatrix.postTranslate(eventOffsetX, eventOffsetY);
                        }

                        break;
                    }
                }
            }

            // Always true, so this view keeps receiving the rest of every gesture.
            return true;
        }
    }
}
