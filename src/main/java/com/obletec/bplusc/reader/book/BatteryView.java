/*
 * Draws a battery icon whose outline and fill reflect the level held in batteryLevel. The
 * constructors turn fixed dp sizes into pixels, and onSizeChanged derives the horizontal inset and
 * vertical offset from the view size. onDraw builds the outline path and the level rectangles from
 * those values, using the one shared Paint. setLevel and setPaintColor change state and call
 * invalidate, so the next onDraw uses the new values.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obletec.web.R;

/**
 * 阅读器电量控件
 */
public class BatteryView extends ImageView
{
    /**
     * 视图高度
     */
    private int capHeightRaw = 0;
    /**
     * 视图宽度
     */
    private int viewWidth = 0;
    /**
     * 电池电量
     */
    private int batteryLevel = 0;
    /**
     * 绘制电池边框路径
     */
    private Path batteryPath = new Path();
    /**
     * 绘制Paint
     */
    private Paint paint = new Paint();
    /**
     * 距离边缘距离
     */
    private float fPedding = 0;
    /**
     * 中心点得y偏移量
     */
    private float fYSet = 0;

    /**
     * Context
     */
    private Context context;

    /**
     * 电池高度
     */
    private int capHeight = 0;
    /**
     * 电池宽度
     */
    private int capWidth = 0;

    /**
     * These are the stroke unit sizes in pixels, and onDraw combines them into the insets f1 to
     * f6; with density 2 they are 1 and 2 pixels, and f1 is 3.
     */
    private float halfLineWidth;
    private float lineWidth;
    /**
     * 每1%电量对应的像素宽度
     */
    private float scaleBat;

    /**
     * 底部margin
     */
    private int marginBottom = 6;

    public BatteryView(Context context)
    {
        super(context);
        this.context = context;
        /**
         * 绘制电池框框宽度
         */
        halfLineWidth = dpToPx(context, 0.5f);
        lineWidth = dpToPx(context, 1.0f);

        // With density 2, capHeight is (int)(0.5 + 18) = 18 pixels and capWidth is (int)(0.5 + 38)
        // = 38 pixels.
        capHeight = dpToPx(context, 9); 
        capWidth = dpToPx(context, 19);
        marginBottom = (int) getResources().getDimension(R.dimen.battery_margin_bottom);

    }

    public BatteryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        halfLineWidth = dpToPx(context, 0.5f);
        lineWidth = dpToPx(context, 1.0f);
        marginBottom = (int) getResources().getDimension(R.dimen.battery_margin_bottom);
        
        capHeight = dpToPx(this.context, 9); 
        capWidth = dpToPx(this.context, 19);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		capHeightRaw = h;
		viewWidth = w;
		//左右空出边框布局
		fPedding = viewWidth / 10.f;
		// For h = 30 and marginBottom = 6, fYSet is 10, and onDraw puts the battery bottom nbY at
		// 15 + 10 + 6 = 31.
		fYSet = capHeightRaw / 3.0f;
	}
    
    /**
     * 绘制电量
     */
    @Override
    public void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        float f1 = lineWidth + halfLineWidth;
        float f2 = lineWidth + halfLineWidth * 2;
        float f3 = lineWidth * 2 + halfLineWidth;
        float f4 = (lineWidth + halfLineWidth) * 2;
        float f5 = lineWidth * 3 + halfLineWidth;
        float f6 = lineWidth * 3 + halfLineWidth * 2;
        
        // nbY is the battery's bottom edge and paddingRight its right edge, at 80% of the width;
        // top and left follow from capHeight and capWidth, and rightLeft is the outer x of the
        // narrow end piece on the left.
        float nbY = (float) (capHeightRaw / 2.0F + fYSet + marginBottom);
        float paddingRight = viewWidth - fPedding * 2;
        float top = nbY - capHeight;
        float left = paddingRight - capWidth + f1;
        float rightLeft = paddingRight - capWidth;

		/* 绘制电池 */
        batteryPath.reset();
        
        // The path holds four closed pieces drawn by a single drawPath call: the top edge, the
        // small end piece on the left, the lower-left corner, and the bottom and right edges.
        batteryPath.moveTo(paddingRight, top);  
        batteryPath.lineTo(left, top); 
        batteryPath.lineTo(left, top + f5);
        batteryPath.lineTo(lineWidth + left, top + f5);
        batteryPath.lineTo(lineWidth + left, top + lineWidth);
        batteryPath.lineTo(paddingRight, top + lineWidth);  
        batteryPath.lineTo(paddingRight, top);
        batteryPath.close();

        batteryPath.moveTo(lineWidth + left, top + f3);
        batteryPath.lineTo(rightLeft, top + f3);
        batteryPath.lineTo(rightLeft, nbY - f3);
        batteryPath.lineTo(left - halfLineWidth, nbY- f3);
        batteryPath.lineTo(left - halfLineWidth, top + f5);
        batteryPath.lineTo(left + lineWidth, top + f5);
        batteryPath.close();

        batteryPath.moveTo(rightLeft, nbY - f5);
        batteryPath.lineTo(rightLeft, nbY - f3);
        batteryPath.lineTo(left, nbY - f3);
        batteryPath.lineTo(left, nbY);
        batteryPath.lineTo(left + lineWidth, nbY);
        batteryPath.lineTo(left + lineWidth, nbY - f5);
        batteryPath.close();

        batteryPath.moveTo(left, nbY - lineWidth);
        batteryPath.lineTo(left, nbY);
        batteryPath.lineTo(paddingRight, nbY);
        batteryPath.lineTo(paddingRight, top);
        batteryPath.lineTo(paddingRight - lineWidth, top);
        batteryPath.lineTo(paddingRight - lineWidth, nbY - lineWidth);
        batteryPath.close();
        
        canvas.drawPath(batteryPath, paint);

        /**
         * 电量像素点比例
         */
        scaleBat = (capWidth - f4) / 100.0F;
        // The level is scaled so that 100 spans capWidth - f4; with density 2 that is 32 pixels,
        // or 0.32 per percent.
        float levelWidth = batteryLevel * scaleBat;

		// With density 2 the body interior is 35 - 6 = 29 pixels. Levels up to 90 grow a bar
		// leftward from the right inner edge, and 91 to 96 fill the whole interior. 97 to 99 also
		// add a partial strip inset by f6 that ends at left + f1, and 100 gives the full strip
		// from left to left + f1.
		if (levelWidth < paddingRight - left - f4)
		{
			canvas.drawRect(paddingRight - f1 - levelWidth, top + f1,
					paddingRight - f1, nbY - f1, paint);
		}
		else if (levelWidth >= paddingRight - left - f4
				&& levelWidth <= paddingRight - left - f2)
		{
			canvas.drawRect(left + f1, top + f1, paddingRight - f1, nbY - f1,
					paint);
		}
		else if (levelWidth > paddingRight - left - f2
				&& levelWidth < paddingRight - left - f1)
		{
			canvas.drawRect(left + f1, top + f1, paddingRight - f1, nbY - f1,
					paint);
			canvas.drawRect(paddingRight - f1 - levelWidth, top + f6,
					left + f1, nbY - f6, paint);
		}
		else if (levelWidth >= paddingRight - left - f1)
		{
			canvas.drawRect(left + f1, top + f1, paddingRight - f1, nbY - f1,
					paint);
			canvas.drawRect(left , top + f6,
					left + f1, nbY - f6, paint);
		}

    }

	/**
	 * dp 转换成像素
	 */
	private static int dpToPx(Context context, float dp)
	{
		// Rounds to the nearest pixel by adding 0.5 before truncating; density 1.5 and 0.5 dp give
		// (int)1.25 = 1.
		float densityDpi = context.getResources().getDisplayMetrics().density;
		return (int) (0.5f + (float) (densityDpi * dp));
	}
    
    /**
     * 设置Paint颜色
     * 
     * @param colorARGB
     */
    public final void setPaintColor(final int colorARGB)
    {
        paint.setColor(colorARGB);
        // 强制重绘
        invalidate();
    }
    
    /**
     * 更新电池电量
     * 
     * @param value
     */
    public final void setLevel(final int value)
    {
        // Values are expected in 0 to 100, the range that scaleBat maps onto the interior width;
        // invalidate schedules onDraw to redraw with the new level.
        batteryLevel = value;
        invalidate();
    }

}
