/*
 * Paints a dashed side by filtering sample points on their position along the side. recalculate
 * splits length into dashes and gaps and sets the first window [startOffset, endOffset].
 * accumulate keeps the point pairs whose position frac1 has reached startOffset. Once frac1 passes
 * endOffset, drawPending fills the gathered band as one dash and moves the window forward by a
 * gap. flush fills a dash still open when the side ends.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;

public class DashedBorderPainter extends BorderPainter {
    private float segmentLength = 10;
    private float gapLength = 10;
    private float startOffset = 0;
    private float endOffset = 0;

    public DashedBorderPainter(int color, float width) {
        super(color, width);
    }

    private void drawPending(Canvas canvas) {
        int l1 = startPoints.size();
        int l2 = endPoints.size();
        if (l1 <= 0 || l2 <= 0) {
            return;
        }

        // The window moves before drawing: the next dash starts one gap after this one ends, so
        // with gap 4 and dash 8 the windows run 0–8, 12–20, 24–32.
        startOffset = endOffset + gapLength;
        endOffset = startOffset + segmentLength;

        outerPath.reset();
        PointF pf1 = (PointF)startPoints.get(0);
        outerPath.moveTo(pf1.x, pf1.y);
        for (Object pt : startPoints) {
            outerPath.lineTo(((PointF)pt).x, ((PointF)pt).y);
        }

        // End points are walked backwards so the start edge and end edge join into one closed
        // polygon rather than a crossing shape.
        for (int i = l2 - 1; i >= 0; i--) {
            PointF pf = (PointF)(endPoints.get(i));
            outerPath.lineTo(pf.x, pf.y);

        }

        outerPath.close();

        startPoints.clear();
        endPoints.clear();

        int drawColor = HtmlViewer.isDebug() ? nightColor : color;
        paint2.setColor(drawColor);
        canvas.drawPath(outerPath, paint2);
    }

    @Override
    public void flush(Canvas canvas) {
        drawPending(canvas);
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    @Override
    public void accumulate(Canvas canvas, float frac1, float frac2,
                           float pt1, float pt2, float pt3) {

        // frac1 is the running distance along the side; samples that fall in a gap are below
        // startOffset and are dropped.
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

    // splits the side length into dashes of twice the gap length
    @Override
    public void recalculate() {
        if (radius <= 0.0f) {
            // Straight sides use segCount gaps and segCount+1 dashes of two units each,
            // 3·segCount+2 units in all, so dashes sit at both ends: length 100 and width 4 give
            // (int)23/3 = 7, a unit of 100/23 ≈ 4.35 and a dash of ≈ 8.7.
            int segCount = (int)(length / width - 2.0f) / 3;
            if (segCount <= 0) {
                gapLength = length / 5.0f;
                segmentLength = gapLength * 2;

            } else {
                float seg = length / (segCount * 3 + 2);
                // A unit under 4 is recounted as if the width were 4; when even that fits no gap,
                // length/5 gives dash, gap, dash.
                if (seg < 4.0f) {
                    segCount = (int)(length / 4.0f - 2.0f) / 3;
                    if (segCount <= 0) {
                        seg = length / 5.0f;
                    } else {
                        seg = length / (segCount * 3 + 2);
                    }
                }

                gapLength = seg;
                segmentLength = seg * 2;
            }

            startOffset = 0;
            endOffset = startOffset + segmentLength;
        } else {
            // Rounded sides use segCount dash-gap pairs of 3 units each, e.g. length 120 and width
            // 4 give 10 pairs with a unit of 4.
            int segCount = (int)(length / (width * 3));
            if (segCount <= 0) {
                gapLength = length / 3.0f;
                segmentLength = gapLength * 2;

            } else {
                float seg = length / (segCount * 3);
                if (seg < 4.0f) {
                    segCount = (int)(length / 12.0f);
                    if (segCount <= 0) {
                        seg = length / 3.0f;
                    } else {
                        seg = length / (segCount * 3);
                    }
                }

                gapLength = seg;
                segmentLength = seg * 2;
            }

            startOffset = 0;
            // The first dash is half long, and the last is cut at the side's end, so length 120
            // gives windows 0–4, 8–16, … 116–124.
            endOffset = startOffset + segmentLength / 2.0f;
        }
    }

    @Override
    public void reset() {
        super.reset();
    }
}
