/*
 * Draws its text by hand from the TextView's line layout instead of calling the parent's onDraw.
 * Each line except the last is justified by drawing it one character at a time with equal extra
 * gaps, so it spans the measured width. The last line is drawn left-aligned at alpha 204.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
	private int textBaseline;   //每行的基线位置
	private int viewWidth;   //画布宽度
	
	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		viewWidth = getMeasuredWidth();    //获取画布的宽度
		String text = getText().toString();   //获取显示给用户的文本
		
		textBaseline = 0;
		
		// The first baseline is placed one text size down from the top; padding and the layout's
		// own baselines are not used.
		textBaseline += getTextSize();
		
		Layout layout = getLayout();    //获取布局，逐行绘制
		if(layout != null) {
			Paint.FontMetrics fm = paint.getFontMetrics();  //获取字体度量，用于计算行高
			int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
			// For example, ascent -16.2 and descent 4.1 give ceil(20.3) = 21, then 21 * 1.2 + 2 =
			// 27.2, which is truncated to 27 px per line.
			textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
			//从开始行到结束行逐一绘制
			for(int i = 0;i < layout.getLineCount(); i++) {
				int lineStart = layout.getLineStart(i);      //获得每行的开始位置
				int lineEnd = layout.getLineEnd(i);          //获得每行的结束位置
				float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());   //计算每行占用的长度
				String line = text.substring(lineStart,lineEnd);    //获得每行显示的文本
				// The first empty line ends drawing, so no lines after it are drawn.
				if(line.equals("")) {
					return;
				}
				
				if(i < layout.getLineCount() -1 ) {
					/**
					 * 非最后一行且不以换行结尾时两端对齐绘制
					 * 当一行以两个空格开头时，先单独绘制空格再对齐绘制其余文字
					 */
					paint.setAlpha(255);
					// getLineEnd includes a trailing newline, so a line that ends a paragraph is
					// drawn unjustified.
					boolean  isBoolean = line.length() != 0 && line.charAt(line.length() - 1) != '\n' ;
					if( isBoolean == true) {
						float startX = 0;
						if(line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ') {
							canvas.drawText("  ", 0, textBaseline, getPaint());  //"  "表示空格
							startX += StaticLayout.getDesiredWidth("  ", getPaint());
							//去掉开头的两个空格
							line = line.substring(2);
						}
						// width was measured before any leading spaces were removed. For example,
						// a 300 px view holding a 270 px line of 16 characters gets 30 / 15 = 2 px
						// between characters.
						float interval = (viewWidth - width) / (line.length() - 1);     //空格补充的宽度
						int charIndex = 0;
						// Two leading ideographic spaces are drawn as one block without extra
						// gaps, and justification starts after them.
						if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
							String drawStr = line.substring(0, 2);
							float drawStrWidth = StaticLayout.getDesiredWidth(drawStr, getPaint());
							canvas.drawText(drawStr, startX, textBaseline, getPaint());
							startX += drawStrWidth;
							charIndex = 2;
						}
						/** 逐字符绘制，字符间补充间隔实现两端对齐 */ 
						for(; charIndex < line.length(); charIndex++) {
							String str = String.valueOf(line.charAt(charIndex));     //单个字符
							float charWidth = StaticLayout.getDesiredWidth(str, getPaint());
							canvas.drawText(str, startX, textBaseline, getPaint());   //x坐标开始，y的基线坐标位置
							startX += interval + charWidth;
						}
					} else {
						canvas.drawText(line, 0, textBaseline, paint);
					}
				} else {    //最后一行
					paint.setAlpha(204);
					canvas.drawText(line, 0, textBaseline, paint);
				}
				textBaseline += textHeight;
			}
		}
	}
	
}
