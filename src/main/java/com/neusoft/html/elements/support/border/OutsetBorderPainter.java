/*
 * Paints an outset side as two bands that meet at the middle of the border width. accumulate keeps
 * each sample's start point, end point and the midpoint between them. flush closes one path from
 * the start edge back along the midpoints and another from the end edge back along the same
 * midpoints. It fills one band in the plain color and the other darkened by shadeColor, swapping
 * which band is dark between sides 0–1 and the other sides.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;

import java.util.ArrayList;
import java.util.List;

public class OutsetBorderPainter extends BorderPainter {
    List midPoints = new ArrayList();

    public OutsetBorderPainter(int color, float width) {
        super(color, width);
    }

    /**
     * Shifts each RGB channel by percent of 255, clamped to 0–255, and returns an opaque color.
     * For percent -60 the offset is -153, so red 200 becomes 47 and red 100 becomes 0; the input's
     * alpha is not carried over.
     */
    public int shadeColor(int color, int percent) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        int offset = percent * 255 / 100;
        if (offset > 0) {
            r = Math.min(r + offset, 255);
            g = Math.min(g + offset, 255);
            b = Math.min(b + offset, 255);
        } else {
            r = Math.max(r + offset, 0);
            g = Math.max(g + offset, 0);
            b = Math.max(b + offset, 0);
        }

        return Color.rgb(r, g, b);
    }

    @Override
    public void flush(Canvas canvas) {

        int l1 = startPoints.size();
        int l2 = endPoints.size();
        // Without samples the midpoint list is also empty, and there is no band to fill.
        if (l1 == 0 || l2 == 0) {
            return;
        }

        this.outerPath.moveTo(originX2, originY2);

        for (Object pt : startPoints) {
            this.outerPath.lineTo(((PointF)pt).x, ((PointF)pt).y);
        }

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

        int dColor = color;
        if (HtmlViewer.isDebug()) {
            dColor = nightColor;
        }

        // Sides 0 and 1 get the dark band outside and the plain band inside; other sides get the
        // reverse.
        if (side == 0 || side == 1) {
            paint2.setColor(shadeColor(dColor, -60));
            canvas.drawPath(this.outerPath, paint2);

            paint2.setColor(dColor);
            canvas.drawPath(this.innerPath, paint2);
        } else {
            paint2.setColor(dColor);
            canvas.drawPath(this.outerPath, paint2);

            paint2.setColor(shadeColor(dColor, -60));
            canvas.drawPath(this.innerPath, paint2);
        }

    }

    @Override
    public boolean isFilled() {
        return true;
    }

    @Override
    public void accumulate(Canvas canvas, float frac1, float frac2,
                           float pt1, float pt2, float pt3) {

        startPoints.add(new PointF(frac2, pt1));
        endPoints.add(new PointF(pt2, pt3));
        midPoints.add(new PointF((pt2 - frac2) / 2.0f + frac2, (pt3 - pt1) / 2.0f +
                pt1));
    }

    @Override
    public void recalculate() {
    }

    @Override
    public void reset() {
        super.reset();
        // midPoints belongs to this class, so reset must clear it alongside the base lists.
        midPoints.clear();
    }
}
