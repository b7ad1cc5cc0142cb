/*
 * Draws a colour swatch for picking the share image style: a rounded rectangle filled with the
 * colour chosen by setColorStyle, then outlined. setChecked picks one of two outline colours and
 * asks for a redraw. A single Paint is created in the constructors and restyled on each draw, so
 * onDraw needs initPaint to have run and release not to have.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分享图片的颜色
 *
 *
 */
public class PicShareColorItem extends View {

    /**
     * 矩形
     */
    private RectF bounds;
    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 颜色
     */
    private int color = 0xff3778ff;
    /**
     * 画笔大小
     */
    private int strokeWidth = 2;

    /**
     * 是否被选中
     */
    private boolean checked = false;

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     */
    public PicShareColorItem(Context context) {
        super(context);
        initPaint();
    }

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     * @param attrs
     *            属性集合
     */
    public PicShareColorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 画图
     *
     * @param canvas
     *            画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The rectangle is rebuilt from the current size on every draw. Left and top are inset by
        // strokeWidth, but right and bottom are inset by twice that. For a 100x60 view with stroke
        // 2 this gives (2, 2, 96, 56), and the corner radius is 60 / 8 = 7 by integer division.
        bounds = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth * 2, getHeight() - strokeWidth * 2);
        // 填充背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRoundRect(bounds, getHeight() / 8, getHeight() / 8, paint);

        // 描边
        if (checked) {
            // The checked outline uses the same value as the default fill colour.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xff3778ff);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(bounds, getHeight() / 8, getHeight() / 8, paint);
        } else {
            // 描边
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xffc5c5c4);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(bounds, getHeight() / 8, getHeight() / 8, paint);
        }
    }

    /**
     * 设置样式
     *
     * @param colorStyle
     *            颜色
     */
    public final void setColorStyle(int colorStyle) {
        // Style 0 gives one fill colour, and style 1 and every other value give the other. Nothing
        // is invalidated here, so the new colour appears only on the next draw.
        switch (colorStyle) {
        case 0:
            color = 0xfffbfaf7;
            break;
        case 1:
            color = 0xff282828;
            break;
        default:
            color = 0xff282828;
            break;
        }
    }

    /**
     * 设置选中
     *
     * @param check
     *            是否选中
     */
    public final void setChecked(boolean check) {
        // postInvalidate queues the redraw through the view's handler, so this may be called off
        // the UI thread.
        this.checked = check;
        this.postInvalidate();
    }

    /**
     * 资源释放
     */
    public final void release() {
        // onDraw uses paint without a null check, so release must only be called once the view
        // will not be drawn again.
        paint = null;
        bounds = null;
    }
}
