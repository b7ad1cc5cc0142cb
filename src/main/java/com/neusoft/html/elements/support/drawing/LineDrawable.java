/*
 * Draws one BorderLine as a straight stroke, either at its absolute coordinates or shifted by the
 * draw offsets. Lines flagged extraTitle take their color from the "color_extral_title" resource,
 * and all other lines use their own color. Every line is stroked at its own width.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.Resource;
import com.neusoft.html.elements.support.border.BorderLine;
import com.neusoft.html.elements.support.border.LineStyle;

public class LineDrawable implements Drawable2{

	private BorderLine border;
	
	/**
	 * 手图画笔（当前使用一个画笔）
	 */
	private Paint paint;
	private boolean absolute = false;
	
	public LineDrawable(BorderLine border, boolean absolute){
		this.border = border;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.absolute = absolute;
	}
	
	@Override
	public void release() {
		paint = null;
		border = null;
	}

	/**
	 * 绘图方法，absolute为false时坐标加上偏移量(xOffset,yOffset)
	 */
	@Override
	public void draw(float xOffset, float yOffset, Canvas canvas) {

        // Nothing is drawn once released or when the style is NONE; a null style still draws.
        if( border == null || LineStyle.NONE.equals(border.getStyle())){
            return;
        }

        if(border.isExtraTitle()){
        	paint.setColor(Resource.getColor("color_extral_title"));
        }else{
        	paint.setColor(border.getColor());
        }
        //设置画笔的宽度
    	paint.setStrokeWidth(border.getWidth());
        if(absolute){
        	canvas.drawLine(border.startX, 
        			border.startY, 
        			border.endX, border.endY, 
        			paint);
        }else{
        	 canvas.drawLine(xOffset + border.startX, 
        			yOffset + border.startY, 
        			xOffset + border.endX, yOffset + border.endY, 
        			paint);
        }
	}

}
