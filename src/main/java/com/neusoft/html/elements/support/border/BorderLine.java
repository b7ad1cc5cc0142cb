/*
 * Holds one border segment: its endpoints plus its style, ARGB color and stroke width. The color
 * passed in is kept only when Resource reports that color attributes are supported; otherwise
 * opaque black is stored. The extraTitle flag marks lines that LineDrawable colors from a named
 * resource instead of from this color.
 */
package com.neusoft.html.elements.support.border;

import com.neusoft.html.Resource;

public class BorderLine {
	
	public float startX, startY, endX, endY;
	private LineStyle style = LineStyle.NONE;
	private int color = 0xFF000000;
	private float width = 1;
	
	private boolean extraTitle = false;
	
	public BorderLine (){
		super();
	}
	
	public BorderLine (LineStyle style, int color, float width){
		this.style = style;
		if(Resource.isSupportColorAttribute()){
			this.color = color;
		}else{
			this.color = 0xFF000000;
		}
		this.width = width;
	}
	
	public BorderLine(boolean extraTitle){
		this.extraTitle = extraTitle;
	}
	
	public void setCoordinates( float startX, float startY, float endX, float endY){
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
	}
	
	public void setStyle(LineStyle style){
		this.style = style;
		// Clearing the style (NONE or null) zeroes the width, and setting a visible style later
		// does not restore it, so setWidth or setStyleAndColor must also be called.
		if( this.style == LineStyle.NONE || this.style == null){
			this.width = 0;
		}
	}
	
	public void setStyleAndColor(LineStyle style, int color, float width){
		this.style = style;
		if(Resource.isSupportColorAttribute()){
			this.color = color;
		}else{
			this.color = 0xFF000000;
		}
		this.width = width;
	}
	
	public void setWidth(float width){
		this.width = width;
	}
	
	public int getColor(){
		return color;
	}
	public LineStyle getStyle(){
		return style;
	}
	public float getWidth(){
		return width;
	}

	public boolean isExtraTitle() {
		return extraTitle;
	}

}
