/*
 * Lays out text by hand. wrapText splits the text into lines that fit maxWidth and sizes the view
 * to them, and onDraw paints each stored line one line height apart. setMaxWidth must run before
 * wrapText: maxWidth starts at 0, which would force one character per line.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleTextView extends TextView {
	private String text;

	private List<String> lines = new ArrayList<String>();

	private int maxWidth;

	public SimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
	}

	public final void wrapText(String newText) {
		this.text = newText;
		try {
			if (this.text == null)
				this.text = "";
			this.lines.clear();
			Paint pt = getPaint();
			Paint.FontMetrics fm = pt.getFontMetrics();
			float textWidth = pt.measureText(this.text);
			float lineHeight = getLineHeight();
			int i = 0;
			// Text narrower than maxWidth is split only at newlines, and the view width becomes
			// its measured width rounded up, so 123.4 px gives 124.
			if (textWidth < this.maxWidth) {
				if (this.text.contains("\n")) {
					int l = this.text.length();
					String s = this.text;
					int k = 0;
					int j = 0;
					while (j < l) {
						int m = s.indexOf('\n');
						// The piece after the last newline becomes the final line. A trailing
						// newline adds no empty line, because j reaches the text length first.
						if (m == -1) {
							i++;
							this.lines.add(s);
							break;
						}
						String str = s.substring(k, m);
						i++;
						this.lines.add(str);
						k += m + 1;
						// 累计已处理的字符数
						j+=m+1;
						s = s.substring(k);
						k = 0;
					}
				} else {
					i = 1;
					this.lines.add(this.text);
				}
				int width = (int) Math.ceil(textWidth);
				setWidth(width);
			} else {
				String s = this.text;
				int l = this.text.length();
				if (this.text.contains("\n")) {
					int j = 0, k = 0;
					while (j < l) {
						int m = s.indexOf('\n');
						if (m == -1) {
							if (pt.measureText(s) < this.maxWidth) {
								i++;
								this.lines.add(s);
							} else {
								int j2 = s.length();
								j = 0;
								while (j < j2) {
									int n = pt.breakText(s, true, this.maxWidth,
											null);
									// breakText can return 0 when even one character is wider than
									// maxWidth; forcing 1 keeps each loop moving forward.
									if (n <= 0)
										n = 1;
									String str = s.substring(0, n);
									i++;
									this.lines.add(str);
									j += n;
									s = s.substring(n);
								}
							}
							break;
						}
						String str = s.substring(k, k + m);
						float lineWidth = pt.measureText(str);
						k += m + 1;
						// 累计已处理的字符数
						j+=m+1;
						// Each newline-separated segment is kept whole if it fits; otherwise it is
						// cut into pieces that each fit maxWidth.
						if (lineWidth < this.maxWidth) {
							i++;
							this.lines.add(str);
						} else {
							int j2 = str.length();
							int k2 = 0;
							while (k2 < j2) {
								int n = pt.breakText(str, true, this.maxWidth,
										null);
								if (n <= 0)
									n = 1;
								String part = str.substring(0, n);
								i++;
								this.lines.add(part);
								k2 += n;
								str = str.substring(n);
							}
						}
						s = s.substring(k);
						k = 0;
					}
				} else {
					int j = 0;
					while (j < l) {
						int k = pt.breakText(s, true, this.maxWidth, null);
						if (k <= 0) {
							k = 1;
						}
						String str = s.substring(0, k);
						j += k;
						i++;
						this.lines.add(str);
						s = s.substring(k);
					}
				}
				setWidth(this.maxWidth);
			}
			// The height is one line height for each line but the last, plus one glyph height
			// (descent minus ascent). For 3 lines, lineHeight 20 and glyph height 18, that gives
			// 60 - 2 = 58.
			if (i > 0) {
				int height = (int) Math.ceil(i * lineHeight - (lineHeight - (fm.descent - fm.ascent)));
				setHeight(height);
			} else {
				setHeight(0);
			}
			postInvalidate();
		} catch (Exception e) {
			// Any exception is printed and swallowed, leaving lines only as far as they were
			// filled.
			e.printStackTrace();
		}
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		super.setMaxWidth(maxWidth);
		this.maxWidth = maxWidth;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = getPaint();
		Paint.FontMetrics fontMetrics;
		float lineHeight = getLineHeight();
		int j = this.lines.size();

		fontMetrics = paint.getFontMetrics();
		for (int i = 0; i < j; i++) {
			// ascent is negative, so subtracting it sets the first baseline low enough for the
			// glyph tops to touch y 0; each later line is one lineHeight lower.
			float y = i * lineHeight - fontMetrics.ascent;
			String str = this.lines.get(i);
			canvas.drawText(str, 0.0F, y, paint);
		}
	}
}
