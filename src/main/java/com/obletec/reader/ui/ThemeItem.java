/*
 * Draws a round theme swatch: a circle filled with the theme color and ringed by a stroke whose
 * color shows selection. onDraw recomputes the geometry from the current view size on every draw.
 * setThemeIndex picks the fill, setSelectedState picks the ring color and redraws, and
 * refreshColors switches the unselected ring color between night and day. The ring colors are
 * static, so refreshColors on one item changes them for every ThemeItem.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.utils.preferences.AppPreferences;

/**
 * 用来显示主题颜色的圆形按钮View
 */
public class ThemeItem extends View {
    // 外环的宽度
    private float            strokeWidth      = 4f;
    // 外环宽度的一半
    private float            strokeOffset     = 2f;
    // 外环选中时的颜色值
    private static int   selectedStrokeColor  = 0xFF3778FF;
    // 外环未选中时的颜色值
    private static int   normalStrokeColor    = 0xFFE1E1E5;
    // 圆环内填充的颜色
    private int              fillColor        = 0xFFFFFFFF;
    // 圆心X坐标，相对于本View的位置
    private float            centerX          = 0.0f;
    // 圆心Y坐标，相对于本View的位置
    private float            centerY          = 0.0f;
    // 圆的半径，画布与圆相切
    private float            radius           = 0.0f;
    // 本View内容区域宽度
    private float            viewWidth;
    // 本View内容区域高度
    private float            viewHeight;
    // 本View是否被选中
    private boolean          selected         = true;
    // 本View是设置第几套主题
    private int              themeIndex;

    // 画笔
    private Paint            paint;

    public ThemeItem(Context context) {
        super(context);
        initPaint();

    }

    public ThemeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 每次绘制时计算绘制区域并画圆
     */
    @Override
    public void onDraw(Canvas canvas) {

        viewWidth = getWidth();
        viewHeight = getHeight();

        // The radius fits the shorter side, and the stroke is one twelfth of it. The circle is
        // drawn at radius minus half the stroke so the stroke's outer edge stays inside the view.
        // Example: 96x120 px gives radius 48, stroke 4, circle radius 46 and outer edge 48.
        radius = (viewHeight > viewWidth) ? viewWidth / 2 : viewHeight / 2;
        strokeWidth = radius / 12;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        strokeOffset = strokeWidth / 2;

        // The fill uses the same radius as the ring, so the inner half of the ring covers the edge
        // of the fill.
        paint.setStyle(Style.FILL);
        paint.setColor(fillColor);
        // 画填充圆
        canvas.drawCircle(centerX, centerY, radius - strokeOffset, paint);

        if (selected) {
            // 画外环
            paint.setStyle(Style.STROKE);
            paint.setColor(selectedStrokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(centerX, centerY, radius - strokeOffset, paint);
        } else {
            // 画外环
            paint.setStyle(Style.STROKE);
            paint.setColor(normalStrokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(centerX, centerY, radius - strokeOffset, paint);
        }

    }

    /**
     * 设置本View选中状态
     * 
     * @param state
     */
    public final void setSelectedState(boolean state) {
        this.selected = state;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * 设置本View的填充色
     * 
     * @param index
     *            标识第几套主题
     */
    public final void setThemeIndex(int index) {
        // Indexes 0 to 4 each pick a fill, and any other index falls back to the index-0 color. No
        // redraw is requested here, so the new fill appears on the next draw.
        this.themeIndex = index;
        switch (themeIndex) {
        case 0:
            this.fillColor = 0xFFF9F4F0;
            break;
        case 1:
            this.fillColor = 0xFF6B7D84;
            break;
        case 2:
            this.fillColor = 0xFF887968;
            break;
        case 3:
            this.fillColor = 0xFFEFD9EA;
            break;
        case 4:
            this.fillColor = 0xFFCCE4CE;
            break;
        default:
            this.fillColor = 0xFFF9F4F0;
            break;
        }
    }

    /**
     * 皮肤刷新(日夜模式)
     */
    public final void refreshColors() {
        // Only the unselected ring color depends on night mode; the selected color is the same in
        // both modes.
        if (AppPreferences.isNightTheme()) {
            selectedStrokeColor = 0xFF3778FF;
            normalStrokeColor = 0xFF464C56;
        } else {
            selectedStrokeColor = 0xFF3778FF;
            normalStrokeColor = 0xFFE1E1E5;
        }

        // invalidate must be called on the UI thread and redraws only this item, even though the
        // static colors changed for every item.
        invalidate();
    }

}
