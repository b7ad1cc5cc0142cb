/*
 * Base for painters that fill one side of a border from a stream of sample points. setParameters
 * stores the geometry and reruns recalculate. draw is then called once per sample: it notes the
 * first start point as originX2/originY2 and hands each sample to the subclass accumulate, which
 * gathers PointF pairs. flush fills what remains. reset clears the points, paths and first-point
 * flag so the painter can paint the next side.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.neusoft.html.elements.support.css.CssValueParser;

import java.util.ArrayList;
import java.util.List;

public abstract class  BorderPainter {
    public Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

    Path innerPath;
    Path outerPath;

    boolean initialized = true;
    float radius = 0;
    int side = 0;

    int color;
    int nightColor;
    float width;

    /**
     * 1 means the next draw call is the first since construction or reset, so its start point
     * becomes the path origin; 2 means that origin is recorded.
     */
    int drawState = 1;

    /**
     * Subclasses add one PointF here and one in endPoints per kept sample, so both lists grow in
     * step; reset empties them.
     */
    List startPoints = new ArrayList();
    List endPoints = new ArrayList();

    float innerOriginX, innerOriginY;
    float offsetX2, endX, offsetY2, endY;
    float originX2, originY2;
    float length;

    public BorderPainter(int color, float width) {
        this.innerPath = new Path();
        this.outerPath = new Path();

        this.color = color;
        this.width = width;

        // Computed once; subclasses paint with it instead of color while HtmlViewer.isDebug() is
        // true.
        nightColor = CssValueParser.invertColor(color);
    }

    public void setParameters(int side, float radius, float length,
                              float offsetX, float offsetY, float shrinkRatio1, float shrinkRatio2,
                              float dot, float dot2, float originX, float originY, float endX, float endY) {

        this.side = side;
        this.radius = radius;
        this.length = length;

        offsetX2 = offsetX;
        offsetY2 = offsetY;

        innerOriginX = originX;
        innerOriginY = originY;

        this.endX = endX;
        this.endY = endY;

        // Runs last so subclasses size their dashes or dots from the side, radius and length just
        // stored.
        recalculate();
    }

    /**
     * Records the start point on the first call and passes the segment on
     * to accumulate, which is implemented in subclasses.
     */
    public final void draw(Canvas canvas, float frac1, float frac2, float pt1,
                           float pt2, float pt3) {

        if (drawState == 1) {
            originX2 = frac2;
            originY2 = pt1;
            drawState = 2;
        }

        this.accumulate(canvas, frac1, frac2, pt1, pt2, pt3);
    }

    public abstract void flush(Canvas canvas);

    public abstract boolean isFilled();

    /**
     * Internal method used to accumulate all the drawn segments.
     */
    public abstract void accumulate(Canvas canvas, float frac1, float frac2,
                                    float pt1, float pt2, float pt3);

    public boolean isSegmented() {
        return false;
    }

    public abstract void recalculate();

    public void reset() {
        // switch to color mode
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(color);

        // clear drawn segment cache
        startPoints.clear();
        endPoints.clear();

        // reset paths
        this.outerPath.reset();
        this.innerPath.reset();

        // Without restoring state 1, the next side's paths would start from the previous side's
        // origin.
        drawState = 1;

        recalculate();
    }
}
