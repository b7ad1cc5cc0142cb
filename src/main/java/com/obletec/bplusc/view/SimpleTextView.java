/*
 * Breaks a string into its own list of lines, splitting at each newline and wherever a line would
 * exceed maxWidth. It then sizes the view to those lines and draws them one per line height in
 * onDraw. setMaxWidth must come before layoutText, since maxWidth starts at 0.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleTextView extends TextView {

    // 文字显示行数的列表
    private List<String> lines = null;
    /**
     * This is set only through setMaxWidth. At 0, each character of a non-empty text ends up on a
     * line of its own.
     */
    private int maxWidth;
    private String text;
    
    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lines = new ArrayList<String>();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }

    public final void layoutText(String strText) {
    	text = strText;
		try {
			if (null == text) {
			    text = "";
			}
			// lines is rebuilt from scratch on every call.
			lines.clear();
			
			Paint paint = this.getPaint();
			//获取文字信息
			Paint.FontMetrics fm = paint.getFontMetrics();
			float textWidth = paint.measureText(text);
			// 文本行数
			int lineCount = 0;
			// 每行的高度，加上行间距
			float lineHeight = this.getLineHeight();
			//每行文字的默认高度
			float defaultLineHeight = fm.descent - fm.ascent;
			// Text narrower than maxWidth is split only at newlines, and the view takes the text's
			// measured width.
			if (textWidth < maxWidth) {//当前需要绘制的文字在一行之内
			    int length = 0;
			    String str = "";
			    if (text.contains("\n")) {//当前需要绘制的文字有换行符，截取为多行
				length = text.length();
				str = text;
				// lineCount rises in the loop update for each cut piece and once more for the
				// final piece. A trailing newline adds no empty line: "ab\n" yields only "ab",
				// because s reaches the length after the cut.
				for (int s = 0; s < length; lineCount++) {
				    int index = str.indexOf('\n');
				    if (index == -1) {//最后一行
				    	lines.add(str);
				    	lineCount++;
						break;
				    } else {
						String strTmp = str.substring(0, index);
						lines.add(strTmp);
						str = str.substring(index + 1 + 0);
						s += index + 1;
				    }
				}
			    } else {
					lines.add(text);
					lineCount++;
			    }

			    //设置本文原始宽度
			    this.setWidth((int)Math.ceil(textWidth));
			} else {//当前需要绘制的文字要分成多行显示
			    int length = 0;
			    String strLeft = text;
			    String strLine = "";
			    int charsCnt = text.length();
			    if (text.contains("\n")) {//当前文字有换行符
				// Each newline-separated segment is added whole if it fits and is otherwise cut
				// with breakText. The text after the last newline is handled in the index == -1
				// branch, which ends the loop.
				for (int s = 0; s < charsCnt;) {
				    int index = strLeft.indexOf('\n');
				    if (index == -1) {//最后一行
				    	float subLeft = paint.measureText(strLeft);
					    if (subLeft < maxWidth) {
					    	lines.add(strLeft);
					    	lineCount++;
					    } else {
					    	length = strLeft.length();
					    	for (int t = 0; t < length;) {
								//计算能放下多少字符
								int cnt = paint.breakText(strLeft, true, maxWidth, null);
								// breakText returns how many leading characters fit in maxWidth.
								// Forcing at least 1 keeps the loop moving when one character is
								// wider than maxWidth.
								if (cnt <= 0) {
								    cnt = 1;
								}
								t += cnt;
								strLine = strLeft.substring(0, cnt);
								lines.add(strLine);
								strLeft = strLeft.substring(cnt);
								lineCount++;
							}
					    }
					    break;						
				    }
					strLine = strLeft.substring(0, index);
					s += index + 1;
					strLeft = strLeft.substring(strLine.length() + 1 + 0);
					
					float subLeft = paint.measureText(strLine);
					
					if ((float)subLeft < maxWidth) {//够一行
						lines.add(strLine);
						lineCount++;
					} else {//整行字不够用，需要截取
						String line = strLine;
						length = line.length();
						for (int i = 0; i < length;) {
							//计算能放下多少字符
							int charsCount = paint.breakText(line, true, maxWidth, null);
							if (charsCount <= 0) {
								charsCount = 1;
							}
						
							i += charsCount;
						
							String subLine = line.substring(0, charsCount);
							lines.add(subLine);
							line = line.substring(charsCount);
							lineCount++;
						}
					}
				}
			    } else {
				for (int s = 0; s < charsCnt;) {
				    int cnt = paint.breakText(strLeft, true, maxWidth, null);
				    if (cnt <= 0) {
					cnt = 1;
				    }
				    s += cnt;
				    strLine = strLeft.substring(0, cnt);
				    lines.add(strLine);
				    strLeft = strLeft.substring(cnt);
					lineCount++;
				}
			    }
			    //设置为最大宽度
			    this.setWidth(maxWidth);
			}
			// The height counts spacing between lines but not after the last one: (n-1)*lineHeight
			// plus font height. For example, 3 lines with lineHeight 20 and font height 16 give
			// 56.
			if (lineCount > 0) {
				//设置本文原始高度
				this.setHeight((int)Math.ceil(lineCount * lineHeight - (lineHeight - defaultLineHeight)));
			} else {
				this.setHeight(0);
			}
			postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void setMaxWidth(int width) {
		super.setMaxWidth(width);
		maxWidth = width;
    }

    @Override
    public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = this.getPaint();
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = this.getLineHeight();
		float x = 0;
		float y;
		int lineNumber = lines.size();
		for (int i = 0; i < lineNumber; i++) {
		    // fm.ascent is negative, so each baseline sits one ascent below its line's top. For
		    // example, ascent -15 and lineHeight 20 give baselines at 15, 35 and 55.
		    y = i * lineHeight - fm.ascent;
		    canvas.drawText(lines.get(i), x, y, paint);
		}
    }
}
