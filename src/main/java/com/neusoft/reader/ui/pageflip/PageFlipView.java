package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 翻页显示view: draws a page flip. The page that turns is folded along the perpendicular bisector
 * of its corner and the point the corner has been pulled to: the part of the page beyond that
 * line lies folded over and shows the back of the page, in the back page colour; where it was, the
 * page beneath shows. To the next page, the current page turns over the next one; to the previous
 * page, the previous page comes back over the current one.
 */
public class PageFlipView extends View {

    private static final int FLIP_DURATION = 600;

    private PageFlipController controller;

    private final Scroller scroller;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int pageWidth;

    private int pageHeight;

    private boolean singlePageMode = true;

    private boolean disableFlipDrop;

    private boolean flipping;

    private boolean animating;

    private int direction = PageFlipObserver.NEXTPAGE;

    private float cornerY;

    /**
     * where the corner of the turning page is now
     */
    private float cornerToX;

    private float cornerToY;

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            flipping = false;
            if (controller != null) {
                controller.flipFinished();
            }
            invalidateHost();
        }
    };

    public PageFlipView(Context context) {
        this(context, null);
    }

    public PageFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        backPaint.setStyle(Paint.Style.FILL);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(4f);
        setBackPageColor(0xffdbdbdb);
    }

    final void setController(PageFlipController controller) {
        this.controller = controller;
    }

    final void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
    }

    final float getFlipWidth() {
        return pageWidth > 0 ? pageWidth : getWidth();
    }

    private float getFlipHeight() {
        return pageHeight > 0 ? pageHeight : getHeight();
    }

    /**
     * x of the spine the page turns around: the left edge for one page, the middle for two
     */
    private float getSpineX() {
        return singlePageMode ? 0 : getFlipWidth() / 2;
    }

    /**
     * where the corner lies once the page has turned over completely
     */
    private float getTurnedX() {
        return 2 * getSpineX() - getFlipWidth();
    }

    public final boolean isFlipping() {
        return flipping;
    }

    final boolean isFlipDropDisabled() {
        return disableFlipDrop;
    }

    public void setBackPageColor(int color) {
        backPaint.setColor(color);
        // the fold edge a shade darker than the back of the page
        edgePaint.setColor(Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4,
                Color.blue(color) * 3 / 4));
    }

    public void setDisableFlipDrop(boolean disableFlipDrop) {
        this.disableFlipDrop = disableFlipDrop;
    }

    public void setSinglePageMode(boolean singlePageMode) {
        this.singlePageMode = singlePageMode;
    }

    /**
     * width of the line drawn along the fold
     */
    public final void setEdgeWidth(float width) {
        edgePaint.setStrokeWidth(width);
    }

    /**
     * Starts a flip with the page flat (to the next page) or turned away (to the previous page).
     */
    final void startDrag(int flipDirection, boolean cornerTop) {
        scroller.forceFinished(true);
        removeCallbacks(finishTask);
        animating = false;
        direction = flipDirection;
        cornerY = cornerTop ? 0 : getFlipHeight();
        cornerToX = flipDirection == PageFlipObserver.PREPAGE ? getTurnedX() : getFlipWidth();
        cornerToY = cornerY;
        flipping = true;
        invalidateHost();
    }

    /**
     * The corner follows the finger to the next page; to the previous page, the finger going from
     * the left edge to the right brings the page from turned away back to flat.
     */
    final void dragTo(float x, float y) {
        if (animating) {
            return;
        }
        if (direction == PageFlipObserver.PREPAGE) {
            float turned = getTurnedX();
            cornerToX = turned + x * (getFlipWidth() - turned) / getFlipWidth();
        } else {
            cornerToX = x;
        }
        cornerToY = y;
        invalidateHost();
    }

    /**
     * Animates the page to turned over (complete) or back to where it was.
     */
    final void finishFlip(boolean complete) {
        boolean turn = direction == PageFlipObserver.PREPAGE ? !complete : complete;
        float endX = turn ? getTurnedX() : getFlipWidth();
        int dx = (int) (endX - cornerToX);
        int dy = (int) (cornerY - cornerToY);
        int duration = (int) (FLIP_DURATION * Math.abs(dx) / (getFlipWidth() - getTurnedX())) + 100;
        scroller.startScroll((int) cornerToX, (int) cornerToY, dx, dy, duration);
        animating = true;
        invalidateHost();
    }

    /**
     * The view is a hidden child of the layout that draws it while flipping, so the layout is
     * invalidated rather than this view.
     */
    final void invalidateHost() {
        if (getParent() instanceof View) {
            ((View) getParent()).invalidate();
        }
        invalidate();
    }

    public void reset() {
        scroller.forceFinished(true);
        removeCallbacks(finishTask);
        animating = false;
        flipping = false;
        invalidateHost();
    }

    public void release() {
        reset();
        controller = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (flipping) {
            if (animating) {
                if (scroller.computeScrollOffset()) {
                    cornerToX = scroller.getCurrX();
                    cornerToY = scroller.getCurrY();
                    invalidateHost();
                } else {
                    cornerToX = scroller.getFinalX();
                    cornerToY = scroller.getFinalY();
                    animating = false;
                    post(finishTask);
                }
            }
            drawFlip(canvas);
        } else {
            drawCurrentPage(canvas);
        }
    }

    /**
     * 画当前页
     */
    public void drawCurrentPage(Canvas canvas) {
        Bitmap bitmap = getBitmap(PageFlipController.PageSlot.CURRENT);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    private Bitmap getBitmap(PageFlipController.PageSlot slot) {
        if (controller == null) {
            return null;
        }
        Bitmap bitmap = controller.getPageHolder(slot).getBitmap();
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    private void drawFlip(Canvas canvas) {
        Bitmap top;
        Bitmap under;
        if (direction == PageFlipObserver.PREPAGE) {
            top = getBitmap(PageFlipController.PageSlot.PREVIOUS);
            under = getBitmap(PageFlipController.PageSlot.CURRENT);
        } else {
            top = getBitmap(PageFlipController.PageSlot.CURRENT);
            under = getBitmap(PageFlipController.PageSlot.NEXT);
        }
        float width = getFlipWidth();
        float height = getFlipHeight();
        if (under != null) {
            canvas.drawBitmap(under, 0, 0, null);
        }
        float[] folded = foldedPart(getSpineX(), width, height);
        canvas.save();
        if (folded.length > 0) {
            canvas.clipOutPath(polygon(folded));
        }
        if (top != null) {
            canvas.drawBitmap(top, 0, 0, null);
        }
        canvas.restore();
        if (folded.length > 0) {
            Path back = polygon(reflect(folded));
            canvas.save();
            canvas.clipRect(0, 0, width, height);
            canvas.drawPath(back, backPaint);
            canvas.drawPath(back, edgePaint);
            canvas.restore();
        }
    }

    /**
     * The part of the turning page (from the spine to the right edge) on the corner's side of the
     * fold, as x, y pairs; empty while the corner has not moved.
     */
    final float[] foldedPart(float left, float right, float bottom) {
        float nx = right - cornerToX;
        float ny = cornerY - cornerToY;
        if (nx * nx + ny * ny < 1f) {
            return new float[0];
        }
        float mx = (right + cornerToX) / 2;
        float my = (cornerY + cornerToY) / 2;
        float[] page = {left, 0, right, 0, right, bottom, left, bottom};
        float[] out = new float[20];
        int n = 0;
        for (int i = 0; i < page.length; i += 2) {
            float ax = page[i];
            float ay = page[i + 1];
            float bx = page[(i + 2) % page.length];
            float by = page[(i + 3) % page.length];
            float da = (ax - mx) * nx + (ay - my) * ny;
            float db = (bx - mx) * nx + (by - my) * ny;
            if (da >= 0) {
                out[n++] = ax;
                out[n++] = ay;
            }
            if ((da >= 0) != (db >= 0)) {
                float t = da / (da - db);
                out[n++] = ax + t * (bx - ax);
                out[n++] = ay + t * (by - ay);
            }
        }
        float[] result = new float[n];
        System.arraycopy(out, 0, result, 0, n);
        return result.length >= 6 ? result : new float[0];
    }

    /**
     * The points mirrored across the fold.
     */
    private float[] reflect(float[] points) {
        float nx = getFlipWidth() - cornerToX;
        float ny = cornerY - cornerToY;
        float mx = (getFlipWidth() + cornerToX) / 2;
        float my = (cornerY + cornerToY) / 2;
        float len = nx * nx + ny * ny;
        float[] result = new float[points.length];
        for (int i = 0; i < points.length; i += 2) {
            float d = ((points[i] - mx) * nx + (points[i + 1] - my) * ny) / len;
            result[i] = points[i] - 2 * d * nx;
            result[i + 1] = points[i + 1] - 2 * d * ny;
        }
        return result;
    }

    private Path polygon(float[] points) {
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
        return path;
    }
}
