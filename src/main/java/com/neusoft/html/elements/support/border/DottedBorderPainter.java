/*
 * Paints a dotted side as a row of round dots whose size equals the border width. recalculate
 * picks dotCount and spacing, and sets the first window from a dot's center to its far edge.
 * accumulate keeps sample pairs inside the window. When frac1 reaches the edge, drawPending adds a
 * circle at the first kept pair to outerPath and moves the window to the next dot's center.
 * Nothing is painted until flush, which adds any open dot and fills outerPath once with every dot.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.neusoft.html.HtmlViewer;

public class DottedBorderPainter extends BorderPainter {

    private float dotSize = 10;
    private float spacing = 10;
    private float startOffset = 0;
    private float endOffset = 0;

    private int dotCount = 0;

    public DottedBorderPainter(int color, float width) {
        super(color, width);
    }

    private void drawPending(Canvas canvas) {
        int l1 = startPoints.size();
        int l2 = endPoints.size();
        if (l1 <= 0 || l2 <= 0) {
            return;
        }

        // The next center is this dot's far edge plus the spacing plus a radius: dot 4 and spacing
        // 4 turn window 2–4 into 8–10.
        startOffset = endOffset + spacing + dotSize / 2.0f;
        endOffset = startOffset + dotSize / 2.0f;

        PointF pf1 = (PointF)startPoints.get(0);
        PointF pf2 = (PointF)endPoints.get(0);

        float offsetX = pf2.x - pf1.x;
        float offsetY = pf2.y - pf1.y;

        // On straight sides the center moves along one axis only: halfway in x for sides 0 and 2,
        // halfway in y for sides 1 and 3, and not at all for any other side value.
        if (radius <= 0.0f) {
            if (side == 0) {
                offsetX = pf2.x - pf1.x;
                offsetY = 0.0f;
            } else if (side == 1) {
                offsetX = 0.0f;
                offsetY = pf2.y - pf1.y;
            } else if (side == 2) {
                offsetX = pf2.x - pf1.x;
                offsetY = 0.0f;
            } else if (side == 3) {
                offsetX = 0.0f;
                offsetY = pf2.y - pf1.y;
            } else {
                offsetX = 0.0f;
                offsetY = 0.0f;
            }
        }

        float iR = dotSize / 2.0f;

        float ptX = offsetX / 2.0f + pf1.x;
        float ptY = pf1.y + offsetY / 2.0f;

        RectF rf = new RectF(ptX - iR, ptY - iR, ptX + iR, ptY + iR);
        // outerPath is not reset here, so circles pile up until reset clears the path.
        outerPath.addArc(rf, 0.0f, 360.0f);

        startPoints.clear();
        endPoints.clear();
    }

    @Override
    public void flush(Canvas canvas) {
        drawPending(canvas);
        int drawColor = HtmlViewer.isDebug() ? nightColor : color;
        paint2.setColor(drawColor);
        canvas.drawPath(this.outerPath, paint2);
    }

    @Override
    public boolean isFilled() {
        // False when recalculate fit no dot, e.g. length 2 and width 4 give (2+4)/8 = 0.
        return dotCount > 0;
    }

    @Override
    public void accumulate(Canvas canvas, float frac1, float frac2,
                           float pt1, float pt2, float pt3) {

        if (frac1 >= startOffset) {
            startPoints.add(new PointF(frac2, pt1));
            endPoints.add(new PointF(pt2, pt3));
        }

        if (frac1 >= endOffset) {
            this.drawPending(canvas);
        }
    }

    @Override
    public boolean isSegmented() {
        return true;
    }

    // fits as many dots as possible, keeping a spacing of at least 4 between them
    @Override
    public void recalculate() {
        this.dotSize = this.width;
        if (radius <= 0.0f) {
            // Straight sides put dots at both ends with dotCount−1 gaps: length 100 and width 4
            // give 104/8 = 13 dots and a spacing of (100−52)/12 = 4.
            dotCount = (int)((length + width) / (width * 2));
            if (dotCount <= 1) {
                // One dot or none is centered: the spacing is half the leftover length, so
                // startOffset becomes length/2. For example, length 6 and width 4 give spacing 1
                // and center 3.
                spacing = (length - this.dotSize) / 2.0f;
            } else {
                spacing = (length - dotCount * dotSize);
                spacing = spacing / (dotCount - 1);

                // A spacing below 4 is recounted with width plus 4 as the pitch; the first center
                // then sits half a dot from the start.
                if (spacing < 4.0f) {
                    dotCount = (int)((length + 4) / (width + 4));
                    if (dotCount <= 1) {
                        spacing = (length - this.dotSize) / 2.0f;
                    } else {
                        spacing = (length - dotCount * dotSize);
                        spacing = spacing / (dotCount - 1);

                        startOffset = this.dotSize / 2.0f;
                        endOffset = startOffset + this.dotSize / 2.0f;
                        return;
                    }
                } else {
                    startOffset = this.dotSize / 2.0f;
                    endOffset = startOffset + this.dotSize / 2.0f;
                    return;
                }
            }
        } else {
            // Rounded sides leave a gap before the first dot and after the last, so the spacing
            // divides by dotCount+1 and the first center lies one spacing plus a radius in.
            dotCount = (int)((length - width) / (width * 2));
            if (dotCount <= 1) {
                spacing = (length - this.dotSize) / 2.0f;
            } else {
                spacing = (length - dotCount * dotSize);
                spacing = spacing / (dotCount + 1);

                if (spacing < 4.0f) {
                    dotCount = (int)((length - 4) / (width + 4));
                    if (dotCount <= 1) {
                        spacing = (length - this.dotSize) / 2.0f;
                    } else {
                        spacing = (length - dotCount * dotSize);
                        spacing = spacing / (dotCount + 1);
                    }
                }
            }
        }

        startOffset = spacing + this.dotSize / 2.0f;
        endOffset = startOffset + this.dotSize / 2.0f;
    }

    @Override
    public void reset() {
        super.reset();
    }
}
