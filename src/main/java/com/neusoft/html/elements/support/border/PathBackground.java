/*
 * Fills a polygon built from collected edge points. Each accumulate call appends one start point
 * and one end point. flush starts at the origin point, walks the start points in order and then
 * the end points in reverse, closes the path and fills it. Debug mode swaps in nightColor for the
 * fill.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;

import java.util.List;

public class PathBackground extends BorderPainter {
	
	public PathBackground(int c, float width){
		super(c,width);
	}

	@Override
	public void flush(Canvas canvas) {
		outerPath.moveTo(originX2, originY2);
		for (PointF point : (List<PointF>) startPoints) {
			outerPath.lineTo(point.x, point.y);
		}
		// Walking the end points backwards makes the outline go out along one side and come back
		// along the other.
		for (int i = endPoints.size() -1; i >= 0; i--) {
			PointF point = (PointF) endPoints.get(i);
			outerPath.lineTo(point.x, point.y);
		}
		outerPath.close();

		int bwc = color;
		if (HtmlViewer.isDebug()) {
			bwc = nightColor;
		}
		paint2.setColor(bwc);
		canvas.drawPath(outerPath, paint2);
	}
	
	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public boolean isFilled() {
		return true;
	}

	@Override
	public void accumulate(Canvas canvas, float minX, float startX, float startY,
			float endX, float endY) {
		startPoints.add(new PointF(startX, startY));
		endPoints.add(new PointF(endX, endY));

	}

	@Override
	public void recalculate() {

	}

}
