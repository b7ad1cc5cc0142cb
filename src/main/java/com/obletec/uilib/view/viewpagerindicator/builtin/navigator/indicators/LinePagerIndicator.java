package com.obletec.uilib.view.viewpagerindicator.builtin.navigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.obletec.uilib.view.viewpagerindicator.builtin.navigator.base.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded bar as wide as the tab of the shown page, lineHeight high and yOffset above the
 * bottom. While the pager scrolls, its left edge moves to the next tab along the start
 * interpolator and its right edge along the end interpolator.
 */
public class LinePagerIndicator extends View implements PagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> tabBounds = new ArrayList<Rect>();
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private float roundRadius;
    private float yOffset;
    private Integer[] colors;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /** The bar's colour; with several, the colour of the tab it moves to is blended in. */
    public void setColors(Integer... colors) {
        this.colors = colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tabBounds.isEmpty()) {
            return;
        }
        int current = Math.min(Math.max(position, 0), tabBounds.size() - 1);
        int next = Math.min(current + 1, tabBounds.size() - 1);
        Rect from = tabBounds.get(current);
        Rect to = tabBounds.get(next);
        float left = from.left + (to.left - from.left) * startInterpolator.getInterpolation(positionOffset);
        float right = from.right + (to.right - from.right) * endInterpolator.getInterpolation(positionOffset);
        float bottom = getHeight() - yOffset;
        lineRect.set(left, bottom - lineHeight, right, bottom);
        paint.setColor(colorAt(current, next));
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private int colorAt(int current, int next) {
        if (colors == null || colors.length == 0) {
            return 0xFF000000;
        }
        int c1 = colors[current % colors.length];
        int c2 = colors[next % colors.length];
        if (c1 == c2 || positionOffset == 0) {
            return c1;
        }
        float f = positionOffset;
        int a = (int) (((c1 >>> 24) & 0xFF) * (1 - f) + ((c2 >>> 24) & 0xFF) * f);
        int r = (int) (((c1 >> 16) & 0xFF) * (1 - f) + ((c2 >> 16) & 0xFF) * f);
        int g = (int) (((c1 >> 8) & 0xFF) * (1 - f) + ((c2 >> 8) & 0xFF) * f);
        int b = (int) ((c1 & 0xFF) * (1 - f) + (c2 & 0xFF) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> tabBounds) {
        this.tabBounds = tabBounds;
        invalidate();
    }
}
