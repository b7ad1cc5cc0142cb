/*
 * Draws a filled, anti-aliased circle in the circlrview_point_tip_color color, as large as fits
 * the view and centered in it.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.uilib.R;

public class CircleView extends View{
	
	Paint paint;
	
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public CircleView(Context context) {
		super(context);
		initPaint();
	}
	
	
	private void initPaint(){
		paint = new Paint();
	    paint.setFilterBitmap(true);
	    paint.setAntiAlias(true);
	    paint.setColor(getResources().getColor(R.color.circlrview_point_tip_color));
	    paint.setStrokeWidth(5);
	    paint.setStyle(Paint.Style.FILL);
	}
	
	
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();
        // A 100 by 60 view gives radius 30 centered at (50, 30); integer division rounds odd sizes
        // down.
        int r = Math.min(w, h)/2;
        canvas.drawCircle(w/2, h/2, r, paint);
    }

}
