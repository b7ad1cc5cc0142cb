/*
 * Builds underline or strike-through line drawables for a range of text offsets. buildAnnotations
 * calls computeLines once. computeLines walks the layout nodes whose offset falls in [startOffset,
 * endOffset), turns each node's content box into a Rectangle, and makes one LineDrawable2 per
 * rectangle with the shared paint and color. The trimmed rectangles and the list of lines are both
 * kept in fields, so later calls return the same list without walking the nodes again.
 */
package com.neusoft.html.view.annotion;

import android.graphics.Paint;

import com.neusoft.html.elements.support.css.TextDecoration;
import com.neusoft.html.elements.support.drawing.LineDrawable2;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineDecorationAnnotation implements AnnotationProvider {

	private int startOffset;
	private int endOffset;

	protected Rectangle[] rects;
	private int color;
	private TextDecoration decoration;
	private Paint paint;
	/**
	 * Drawables made by computeLines and returned by buildAnnotations; it stays null until the
	 * first build with an underline or linethrough decoration.
	 */
	List lines;

	public LineDecorationAnnotation(int startOffset, int endOffset, int color,
			TextDecoration decoration, Paint paint) {
		this.endOffset = endOffset;
		this.startOffset = startOffset;
		this.color = color;
		this.decoration = decoration;
		this.paint = paint;
		// Sets the stroke on the caller's own paint to 5% of the font height, e.g. ascent -16 and
		// descent 4 give 20 * 0.05 = 1 pixel.
		Paint.FontMetrics fm = paint.getFontMetrics();
		this.paint.setStrokeWidth((fm.descent - fm.ascent) * 0.05f);

	}

	private Rectangle[] computeLines(List nodes) {
		if (this.rects != null)
			return this.rects;
		// Created before the checks below, so null nodes or an empty range still leave an empty
		// list for buildAnnotations to return.
		lines = new ArrayList();

		int count = this.endOffset - this.startOffset;
		if (nodes == null || count <= 0) {
			return null;
		}

		// One slot per offset in range; the filled entries are trimmed at the end.
		Rectangle[] rects = new Rectangle[count];
		Rectangle last = null;
		int index = 0;
		LayoutNode lastContentWidth = null;
		float prevLineIndent = 0;
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			LayoutNode node = (LayoutNode) iter.next();
			int offset = node.getOffset();
			if (offset < this.startOffset)
				continue;
			if (offset >= this.endOffset)
				break;

			LayoutBox box = node.getBox();

			Rectangle rect = new Rectangle(box);

			rect.set(box.left, box.top, box.left + box.contentWidth, box.top
					+ box.contentHeight);

			LayoutNode contentWidth = node.getContentWidth();
			if (last != null && lastContentWidth == contentWidth)
				// same node as before: the previous rectangle ends where this one begins
				last.set(last.left, last.top, rect.left, last.bottom);

			// A rectangle's line is made only once the next node has been seen, because the step
			// above may still cut back its right edge.
			if (last != null) {
				LineDrawable2 ld ;
				switch (decoration) {
				case underline:
					// The underline sits half of the rectangle's own lineIndent above its bottom;
					// prevLineIndent still holds last's value here because it is updated after
					// this block.
					ld = new LineDrawable2(last.left, last.bottom - prevLineIndent / 2,
							last.right, last.bottom - prevLineIndent / 2, color,
							paint);
					lines.add(ld);
					break;
				case linethrough:
					// The strike-through runs at mid-height, e.g. top 10 and bottom 30 give y =
					// 20.
					ld = new LineDrawable2(last.left, (last.bottom + last.top) / 2,
							last.right, (last.bottom + last.top) / 2, color,
							paint);
					lines.add(ld);
					break;
				case normal:
				default:
					break;
				}
			}
			prevLineIndent = box.lineIndent;
			lastContentWidth = contentWidth;
			rects[index++] = rect;
			last = rect;
		}
		// Makes the line for the final rectangle, which no later node could shorten.
		if (last != null) {
			LineDrawable2 ld ;
			switch (decoration) {
			case underline:
				ld = new LineDrawable2(last.left, last.bottom - prevLineIndent / 2,
						last.right, last.bottom - prevLineIndent / 2, color,
						paint);
				lines.add(ld);
				break;
			case linethrough:
				ld = new LineDrawable2(last.left, (last.bottom + last.top) / 2,
						last.right, (last.bottom + last.top) / 2, color,
						paint);
				lines.add(ld);
				break;
			case normal:
			default:
				break;
			}
		}

		// Keeps only the first index entries; if nothing matched, null is cached.
		if (index == 0)
			this.rects = null;
		else if (index < rects.length) {
			this.rects = new Rectangle[index];
			System.arraycopy(rects, 0, this.rects, 0, index);
		} else {
			this.rects = rects;
		}
		return this.rects;
	}

	@Override
	public List buildAnnotations(List nodes) {
		// Skipped for a null or normal decoration, so lines stays null and null is returned.
		if (decoration != null
				&& decoration != TextDecoration.normal && lines == null) {

			rects = computeLines(nodes);
		}
		return lines;
	}

}
