package com.neusoft.html.elements.support.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.border.BorderLine;
import com.neusoft.html.elements.support.border.LineStyle;
import com.neusoft.html.elements.support.border.RoundedRect;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.elements.support.drawing.Drawable2;

/**
 * Draws a border or background outline held in a RoundedRect, at the bounds and corner radius set
 * on it. Each side takes its own line (left, top, right and bottom from the rect's four lines);
 * the corners are rounded by the radius. The rect's coordinates are absolute, so the offsets are
 * not applied.
 */
public class RoundedRectShape implements Drawable2 {

    private RoundedRect rect;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedRectShape(RoundedRect rect) {
        this.rect = rect;
    }

    @Override
    public void release() {
        this.rect = null;
        this.paint = null;
    }

    @Override
    public void draw(float offsetX, float offsetY, Canvas canvas) {
        if (this.rect == null || this.paint == null) {
            return;
        }
        float left = this.rect.left;
        float top = this.rect.top;
        float right = this.rect.right;
        float bottom = this.rect.bottom;
        float r = Math.max(0f, Math.min(this.rect.radius, Math.min(right - left, bottom - top) / 2f));
        drawSide(canvas, this.rect.getTopLeft(), left, bottom - r, left, top + r);
        drawSide(canvas, this.rect.getTopRight(), left + r, top, right - r, top);
        drawSide(canvas, this.rect.getBottomLeft(), right, top + r, right, bottom - r);
        drawSide(canvas, this.rect.getBottomRight(), right - r, bottom, left + r, bottom);
        if (r > 0f) {
            drawCorner(canvas, this.rect.getTopRight(), new RectF(left, top, left + 2 * r, top + 2 * r), 180f);
            drawCorner(canvas, this.rect.getTopRight(), new RectF(right - 2 * r, top, right, top + 2 * r), 270f);
            drawCorner(canvas, this.rect.getBottomRight(), new RectF(right - 2 * r, bottom - 2 * r, right, bottom), 0f);
            drawCorner(canvas, this.rect.getBottomRight(), new RectF(left, bottom - 2 * r, left + 2 * r, bottom), 90f);
        }
    }

    private boolean preparePaint(BorderLine line) {
        if (line == null || line.getStyle() == null || line.getStyle() == LineStyle.NONE || line.getWidth() <= 0) {
            return false;
        }
        int color = line.getColor();
        this.paint.setColor(HtmlViewer.isDebug() ? CssValueParser.invertColor(color) : color);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(line.getWidth());
        float w = Math.max(1f, line.getWidth());
        if (line.getStyle() == LineStyle.DOTTED) {
            this.paint.setPathEffect(new DashPathEffect(new float[]{w, w}, 0));
        } else if (line.getStyle() == LineStyle.DASHED) {
            this.paint.setPathEffect(new DashPathEffect(new float[]{3 * w, 2 * w}, 0));
        } else {
            this.paint.setPathEffect(null);
        }
        return true;
    }

    private void drawSide(Canvas canvas, BorderLine line, float x1, float y1, float x2, float y2) {
        if (preparePaint(line)) {
            canvas.drawLine(x1, y1, x2, y2, this.paint);
        }
    }

    private void drawCorner(Canvas canvas, BorderLine line, RectF oval, float startAngle) {
        if (preparePaint(line)) {
            Path path = new Path();
            path.addArc(oval, startAngle, 90f);
            canvas.drawPath(path, this.paint);
        }
    }
}
