/*
 * Paints an inset side as one filled band, running from the samples' start edge back along their
 * end edge. The geometry matches GrooveBorderPainter; only the shading swaps, with
 * adjustBrightness -30 on sides 0 and 1 and -60 on the others, so the two pairs of sides contrast
 * the opposite way.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.css.CssValueParser;

public class InsetBorderPainter extends BorderPainter {
    public InsetBorderPainter(int color, float width) {
        super(color, width);
    }

    /** {@inheritDoc} */
    @Override
    public void flush(Canvas canvas) {

        this.outerPath.moveTo(originX2, originY2);

        for (Object pt : startPoints) {
            this.outerPath.lineTo(((PointF)pt).x, ((PointF)pt).y);
        }

        // End points are walked backwards so the polygon returns along the far edge instead of
        // crossing itself.
        for (int i = this.endPoints.size() - 1; i >= 0; i--) {
            PointF pf = (PointF)(endPoints.get(i));
            this.outerPath.lineTo(pf.x, pf.y);
        }

        this.outerPath.close();

        int dColor = color;
        if (HtmlViewer.isDebug()) {
            dColor = nightColor;
        }

        // dColor is already nightColor while HtmlViewer.isDebug() is true, so the shading applies
        // to that color as well.
        if (side == 0 || side == 1) {
            paint2.setColor(CssValueParser.adjustBrightness(dColor, -30));
            canvas.drawPath(this.outerPath, paint2);
        } else {
            paint2.setColor(CssValueParser.adjustBrightness(dColor, -60));
            canvas.drawPath(this.outerPath, paint2);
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
    }

    /** {@inheritDoc} */
    @Override
    public void recalculate() {

    }

    /** {@inheritDoc} */
    @Override
    public void reset() {
        super.reset();
    }
}
