/*
 * Paints a double side as two bands with an empty band between them. accumulate stores each
 * sample's start and end points plus the points one third and two thirds of the way across. flush
 * closes one path from the start edge back along the first-third points, and another from the end
 * edge back along the second-third points, then fills both in one color.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;

import java.util.ArrayList;
import java.util.List;

public class DoubleBorderPainter extends BorderPainter {
    List firstThirdPoints = new ArrayList();
    List secondThirdPoints = new ArrayList();

    public DoubleBorderPainter(int color, float width) {
        super(color, width);
    }

    /** {@inheritDoc} */
    @Override
    public void flush(Canvas canvas) {
        int l1 = startPoints.size();
        int l2 = endPoints.size();
        // With no samples there is nothing to close, and both paths stay empty.
        if (l1 == 0 || l2 == 0) {
            return;
        }

        // draw outer line of the ring
        this.outerPath.moveTo(originX2, originY2);

        for (Object pt : startPoints) {
            this.outerPath.lineTo(((PointF)pt).x, ((PointF)pt).y);
        }

        // All four lists grow together in accumulate, so one count, l2, indexes the end points and
        // both third-point lists.
        for (int i = l2 - 1; i >= 0; i--) {
            this.outerPath.lineTo(((PointF)firstThirdPoints.get(i)).x, ((PointF)firstThirdPoints.get(i)).y);
        }

        this.outerPath.close();

        // draw inner line of the ring
        this.innerPath.moveTo(this.innerOriginX, this.innerOriginY);
        for (Object pt : endPoints) {
            this.innerPath.lineTo(((PointF)pt).x, ((PointF)pt).y);
        }

        for (int i = l2 - 1; i >= 0; i--) {
            this.innerPath.lineTo(((PointF)secondThirdPoints.get(i)).x, ((PointF)secondThirdPoints.get(i)).y);
        }

        this.innerPath.close();

        int drawColor = HtmlViewer.isDebug() ? nightColor : color;
        paint2.setColor(drawColor);
        canvas.drawPath(this.outerPath, paint2);
        canvas.drawPath(this.innerPath, paint2);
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
        float offsetX = pt2 - frac2;
        float offsetY = pt3 - pt1;

        // add 1/3 offsets
        firstThirdPoints.add(new PointF(offsetX / 3.0f + frac2, offsetY / 3.0f + pt1));
        secondThirdPoints.add(new PointF(offsetX * 2.0f / 3.0f + frac2,
                offsetY * 2.0f / 3.0f + pt1));
    }

    /** {@inheritDoc} */
    @Override
    public void recalculate() {

    }

    /** {@inheritDoc} */
    @Override
    public void reset() {
        super.reset();

        // The base reset does not touch these lists, so without this a new side would reuse the
        // old third points.
        firstThirdPoints.clear();
        secondThirdPoints.clear();
    }
}
