/*
 * Paints a ridge side as two bands split at the middle of the border width, like
 * OutsetBorderPainter but shaded with CssValueParser.adjustBrightness. accumulate stores the
 * start, end and midpoint of each sample. flush joins the start edge to the midpoints for the
 * outer band and the end edge to the midpoints for the inner band. Sides 0 and 1 fill the outer
 * band plain and the inner band at brightness -60; other sides swap the two, so opposite sides
 * mirror each other.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.css.CssValueParser;

import java.util.ArrayList;
import java.util.List;

public class RidgeBorderPainter extends BorderPainter {
    List midPoints = new ArrayList();

    public RidgeBorderPainter(int color, float width) {
        super(color, width);
    }

    /** {@inheritDoc} */
    @Override
    public void flush(Canvas canvas) {
        // check
        int l1 = startPoints.size();
        int l2 = endPoints.size();
        if (l1 == 0 || l2 == 0) {
            return;
        }

        // draw outer line of the ring
        this.outerPath.moveTo(originX2, originY2);

        for (Object pt : startPoints) {
            this.outerPath.lineTo(((PointF)pt).x, ((PointF)pt).y);
        }

        // midPoints grows in step with endPoints, so l2 also bounds this index.
        for (int i = l2 - 1; i >= 0; i--) {
            this.outerPath.lineTo(((PointF)midPoints.get(i)).x, ((PointF)midPoints.get(i)).y);
        }

        this.outerPath.close();

        // draw inner line of the ring
        this.innerPath.moveTo(this.innerOriginX, this.innerOriginY);
        for (Object pt : endPoints) {
            this.innerPath.lineTo(((PointF)pt).x, ((PointF)pt).y);
        }

        for (int i = l2 - 1; i >= 0; i--) {
            this.innerPath.lineTo(((PointF)midPoints.get(i)).x, ((PointF)midPoints.get(i)).y);
        }

        this.innerPath.close();

        // fill the outer and inner parts
        int dColor = color;
        if (HtmlViewer.isDebug()) {
            dColor = nightColor;
        }

        if (side == 0 || side == 1) {
            paint2.setColor(dColor);
            canvas.drawPath(this.outerPath, paint2);

            paint2.setColor(CssValueParser.adjustBrightness(dColor, -60));
            canvas.drawPath(this.innerPath, paint2);
        } else {
            paint2.setColor(CssValueParser.adjustBrightness(dColor, -60));
            canvas.drawPath(this.outerPath, paint2);

            paint2.setColor(dColor);
            canvas.drawPath(this.innerPath, paint2);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isFilled() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void accumulate(Canvas canvas, float frac1, float frac2,
                           float pt1, float pt2, float pt3) {

        startPoints.add(new PointF(frac2, pt1));
        endPoints.add(new PointF(pt2, pt3));
        // Halfway between start and end: start (2,0) and end (2,6) give the midpoint (2,3).
        midPoints.add(new PointF((pt2 - frac2) / 2.0f + frac2, (pt3 - pt1) / 2.0f +
                pt1));
    }

    /** {@inheritDoc} */
    @Override
    public void recalculate() {

    }

    /** {@inheritDoc} */
    @Override
    public void reset() {
        super.reset();
        midPoints.clear();
    }
}
