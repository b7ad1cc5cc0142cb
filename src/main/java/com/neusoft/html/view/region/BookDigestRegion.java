/*
 * Underlines the rectangles of a book note annotation, merging rectangles that share a visual line
 * into one stroke along the bottom edge of that line's first rectangle.
 */
package com.neusoft.html.view.region;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.view.annotion.BookNoteAnnotation;

public class BookDigestRegion extends RegionPainter {
	/**
	 * 待画的区域
	 */
	private Rectangle[] regions;
	/**
	 * 画笔
	 */
	private Paint paint;
	/**
	 * 段落划线对象
	 */
	private BookNoteAnnotation annotation;

	/**
	 * 
	 * @param noteAnnotation
	 * @param regions
	 * @param paint
	 */
	public BookDigestRegion(BookNoteAnnotation noteAnnotation, Rectangle[] regions, Paint paint) {
		this.annotation = noteAnnotation;
		this.regions = regions;
		this.paint = paint;
	}

	public BookNoteAnnotation getAnnotation() {
		return this.annotation;
	}

	/**
	 * 画段落划线
	 */
	@Override
	public void draw(Canvas canvas) {
		if (regions == null || paint == null) return;

		for (int i = 0; i < regions.length; i++) {
			if (regions[i] == null) continue;
			Rectangle first = regions[i];
			Rectangle last = regions[i];
			// The inner scan extends last while a rectangle's bottom matches first's within 0.01
			// or lies strictly inside first's top-bottom span; the first rectangle that does not
			// ends the line, which is drawn, and the i-- below lets the outer i++ restart on that
			// rectangle.
			for (i++; i < regions.length; i++) {
				if (regions[i] == null) continue;
				// 换行部分坐标不同，不在同一行划线
				if (Math.abs(first.bottom - regions[i].bottom) < 0.01 ||
				    (first.bottom > regions[i].bottom && regions[i].bottom > first.top)) last = regions[i];
				else {
					canvas.drawLine(first.left, first.bottom, last.right, first.bottom, paint);
					break;
				}
			}
			if (i >= regions.length) {
				canvas.drawLine(first.left, first.bottom, last.right, first.bottom, paint);
				break;
			}
			i--;
		}
	}

	@Override
	public String getTypeName() {
		return "BookDigest";
	}

}
