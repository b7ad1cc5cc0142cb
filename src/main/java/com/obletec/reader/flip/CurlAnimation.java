/*
 * Draws a page-curl turn: a corner of one page is folded back toward the touch point, the page
 * beneath shows through the fold, and gradient shadows run along the crease and the flap edges.
 * handleTouch turns a horizontal drag past tapSlop into a turn request, picks the fold corner with
 * updateCorner, captures both page bitmaps and moves touchPoint with the finger. drawContent
 * rebuilds all fold geometry from touchPoint and the corner on every frame. On release or a
 * programmatic request, startAutoScroll starts the Scroller; onFrameDrawn copies its positions
 * into touchPoint until it stops, then calls finishTurn with pendingResult.
 */
package com.obletec.reader.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.obletec.reader.flip.PageDisplayMode.PageDirection;

/**
 * 3D翻转动画
 * */
public final class CurlAnimation extends PageTurnView {
	
	/**
	 * Screen corner the fold is anchored at; updateCorner, the only setter here, always puts it at
	 * screenWidth.
	 */
	private int cornerX = 0;
	
	/**
	 * Either 0 (top corner) or screenHeight (bottom corner), chosen from the touch y in
	 * updateCorner.
	 */
	private int cornerY = 0;
	
	/**
	 * Midpoint of touch point and corner; the crease is the perpendicular bisector of that
	 * segment.
	 */
	float midX;
	float midY;
	
	/**
	 * Lies on the corner's horizontal edge, half the curlControl-to-corner distance beyond
	 * curlControl; the front curve starts here.
	 */
	PointF curlStart = new PointF(); // A
	/**
	 * Where the crease crosses the horizontal edge y = cornerY; used as the control point of the
	 * upper quadratic curve.
	 */
	PointF curlControl = new PointF(); // F
	
	/**
	 * Point at t = 0.5 on the curve curlStart, curlControl, touchCurveStart.
	 */
	PointF shadowStart = new PointF(); // G
	/**
	 * End of the upper curve: where the line touch→curlControl meets the line
	 * curlStart→cornerRight.
	 */
	PointF touchCurveStart = new PointF(); // H
	
	/**
	 * Counterpart of curlStart on the vertical edge x = cornerX.
	 */
	PointF cornerRight = new PointF(); // J
	/**
	 * Where the crease crosses the vertical edge x = cornerX; control point of the lower curve.
	 */
	PointF cornerBottom = new PointF(); // K
	
	/**
	 * Point at t = 0.5 on the curve touchCurveEnd, cornerBottom, cornerRight.
	 */
	PointF shadowEnd = new PointF(); // I
	PointF touchCurveEnd = new PointF(); // E 
	
	/**
	 * Leaves RGB unchanged and scales alpha by 0.8; applied only to the mirrored back of the flap.
	 */
	ColorMatrixColorFilter colorFilter;
	/**
	 * Reflection matrix built each frame from colorMatrixValues.
	 */
	Matrix shadowMatrix;
	/**
	 * Nine 3x3 matrix values for shadowMatrix; indexes 0, 1, 3 and 4 are overwritten per frame,
	 * and the last 1.0f keeps the matrix affine.
	 */
	float[] colorMatrixValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };
	
	/**
	 * Degrees that turn an upright strip at curlStart so it runs parallel to the crease.
	 */
	float touchAngle;	
	/**
	 * Distance from touch point to corner; a quarter of it is the width of the shadow on the
	 * revealed page.
	 */
	float diagonalDistance;
	/**
	 * Screen diagonal, used as shadow strip length so a rotated strip still spans the screen;
	 * recomputed in setScreenSize.
	 */
	float diagonalLength = (float)Math.hypot(screenWidth, screenHeight);
	
	int[] shadowColors;
	int[] backColors;
	GradientDrawable frontShadowRight;
	GradientDrawable frontShadowLeft;  
	GradientDrawable foldShadowRight;
	GradientDrawable foldShadowLeft;  
	
	GradientDrawable backShadowRight;
	GradientDrawable backShadowLeft;  
	
	GradientDrawable bottomShadowDown;
	GradientDrawable bottomShadowUp;
	
	/**
	 * True when the corner is top-right (or bottom-left); selects which gradient of each pair is
	 * used and the sign of several angles.
	 */
	boolean isDiagonal;
	/**
	 * When true, drawContent pins touch y next to the corner's horizontal edge.
	 */
	boolean isShadowVisible;
	
	private Path frontPath = new Path();
	private Path backPath = new Path();
	
	/**
	 * Builds all gradient drawables, the fill paint, the translucent color filter and the Scroller
	 * once, so drawContent allocates only inside intersect.
	 */
	public CurlAnimation(Context context, PageTurnListener listenr) {
		super(context, listenr);
		
		int[] colors = new int[] { 0x333333, 0x80333333 };
		foldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
		foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		foldShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		backColors = new int[] { 0x80111111, 0x111111 };
		backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backColors);
		backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backColors);
		backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		shadowColors = new int[] { 0x30111111, 0x111111 };
		frontShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
		frontShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		frontShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
		frontShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		bottomShadowDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		bottomShadowDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		bottomShadowUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
		bottomShadowUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		
		// Identity color matrix apart from the alpha row, which multiplies alpha by 0.8.
		ColorMatrix colorMatrix = new ColorMatrix();
		float[] unpressedMatrixValues = new float[]{
				1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 0.8f, 0 };
		colorMatrix.set(unpressedMatrixValues); 
		colorFilter = new ColorMatrixColorFilter(colorMatrix);
		shadowMatrix = new Matrix();
		
		// pre-allocate animation interpolator
		flingScroller = new Scroller(this.context, new DecelerateInterpolator(1.3f));
		
		// fold-start point
		touchPoint.x = 0.01f;
		// A nonzero start keeps the first fold computation away from zero distances.
		touchPoint.y = 0.01f;
		
		// default animation duration in ms
		animDuration = 450;
	}
	
	/**
	 * Reports AnimationType.CURL.
	 */
	@Override
	public final int getPageCount() {
		return AnimationType.CURL;
	}
	
	/**
	 * Picks the fold corner and the two flags from the touch y. Example with screenHeight 800:
	 * touchY 300 gives cornerY 0 and isDiagonal true; touchY 300 also lies between 266 and 533
	 * (integer thirds), so isShadowVisible is true. Every backward turn sets isShadowVisible too.
	 */
	private void updateCorner(float touchY) {
		cornerX = screenWidth;
		if (touchY <= screenHeight/2) {
			cornerY = 0;
		} else {
			cornerY = screenHeight;
		}
		
		// With cornerX fixed at screenWidth, this reduces to cornerY == 0.
		if (((cornerX == 0) && (cornerY == screenHeight)) 
			|| ((cornerX == screenWidth) && (cornerY == 0))) {
			isDiagonal = true;
		} else {
			isDiagonal = false;
		}
		
		// && binds tighter than ||, so the PRE_PAGE test stands alone.
		if (touchY > screenHeight/3 && touchY < (screenHeight*2)/3 
				|| turnDirection == PageDirection.PRE_PAGE) {
			isShadowVisible = true;
		} else {
			isShadowVisible = false;
		}
	}
	
	/**
	 * Turns touch events into turn state; returns false to reject the rest of a gesture once a
	 * turn is refused.
	 */
	@Override
	public final boolean handleTouch(MotionEvent evt) {
		int x = (int) evt.getX();
		int y = (int) evt.getY();
		
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			stopScroll();
			touchPoint.x = evt.getX();
			touchPoint.y = evt.getY();
			// mode keeps the down x and pendingState the down y for the slop tests below.
			mode = x;
			pendingState = y;
			dragging = false;
			touchEnabled = true;
		}
		else if (evt.getAction() == MotionEvent.ACTION_MOVE) {
			// touch input disabled, reject move
			if (!touchEnabled) {
				return false;
			}
			
			// detect drag begin
			if (!dragging) {
				// Moves within tapSlop of the down x neither start a drag nor invalidate.
				if (Math.abs(mode - x) < tapSlop) {
					return true;				
				}
				
				// drag begins. Find out which side are we turning through.
				if ((mode - x) >= tapSlop) {
					// dragging through right edge, i.e. paging forward
					if (!requestTurn(PageDirection.NEXT_PAGE)) {
						// touchEnabled false makes every later move return false until the next
						// ACTION_DOWN.
						touchEnabled = false;
						return false;
					}
					turnDirection = PageDirection.NEXT_PAGE;
					dragging = true;
					// windowWidth starts at the drag start x and then follows the finger's extreme
					// x.
					windowWidth = x;
					windowHeight = y;
					updateCorner(y);
					// Forward turns curl the current page over the next one.
					setBitmaps(renderPage(PageDirection.CUR_PAGE), renderPage(turnDirection));
				}
				else if ((mode - x) <= -tapSlop) {
					// dragging through left edge, i.e. paging backward
					if (!requestTurn(PageDirection.PRE_PAGE)) {
						touchEnabled = false;
						return false;
					}
					turnDirection = PageDirection.PRE_PAGE;
					dragging = true;
					windowWidth = x;
					windowHeight = y;
					updateCorner(y);
					// Backward turns swap roles: the previous page is the one that curls, over the
					// current page.
					setBitmaps(renderPage(turnDirection), renderPage(PageDirection.CUR_PAGE));
				}
			}
			
			// continue drag move or drag begin
			if (turnDirection == PageDirection.NEXT_PAGE) {
				if (x < windowWidth) {
					windowWidth = x;
				}
				if ((x - windowWidth) > flingSlop) {
					pendingResult = true;
				} else {
					pendingResult = false;
				}
			} else if (turnDirection == PageDirection.PRE_PAGE) {
				if (x > windowWidth) {
					windowWidth = x;
				}
				if ((windowWidth - x) > flingSlop) {
					pendingResult = true;
				} else {
					pendingResult = false;
				}
			}
			// drawContent reads this position on the next frame.
			touchPoint.x = evt.getX();
			touchPoint.y = evt.getY();
			
			// signal invalidate
			notifyListener();
		}
		else if (evt.getAction() == MotionEvent.ACTION_UP || 
				evt.getAction() == MotionEvent.ACTION_CANCEL) {
			// A press that never became a drag goes to the base class.
			if (!dragging) {
				// no drag move
				return super.handleTouch(evt);
			}
			
			// Repeats the extreme-x test with the release position, so pendingResult reflects
			// where the finger was lifted.
			if (turnDirection == PageDirection.NEXT_PAGE) {
				if (x < windowWidth) {
					windowWidth = x;
				}
				if ((x - windowWidth) > flingSlop) {
					pendingResult = true;
				}  else {
					pendingResult = false;
				}
			} else if (turnDirection == PageDirection.PRE_PAGE) {
				if (x > windowWidth) {
					windowWidth = x;
				}
				if ((windowWidth - x) > flingSlop) {
					pendingResult = true;
				} else {
					pendingResult = false;
				}
			}
			
			// animate the page to its final position
			startAutoScroll();
			
			// signal invalidate
			notifyListener();
			
			// reset state
			dragging = false;
			touchEnabled = true;
		}
		return true;
    }
	
	/**
	 * Intersects line ab with line cd via slope/intercept form; equal x on either pair, or
	 * parallel lines, give Infinity or NaN in float.
	 */
	private static PointF intersect(PointF a, PointF b, PointF c, PointF d) {
		PointF e = new PointF();
		
		float a1 = (b.y - a.y) / (b.x - a.x);
		// Y-intercept of line ab, equal to a.y − a1·a.x rearranged.
		float b1 = ((a.x * b.y) - (b.x * a.y)) / (a.x - b.x);

		float a2 = (d.y - c.y) / (d.x - c.x);
		float b2 = ((c.x * d.y) - (d.x * c.y)) / (c.x - d.x);

		// Solves a1·x + b1 = a2·x + b2 for x.
		e.x = (b1 - b2) / (a2 - a1);
		e.y = a1 * e.x + b1;
		return e;
	}
	
	private void setBitmaps(Bitmap cur, Bitmap next) {
		curBitmap = cur;
		nextBitmap = next;
	}
	
	/**
	 * Each frame recomputes the fold from touchPoint, then paints in order: current page outside
	 * the fold, revealed page with its shadow, two flap-edge shadows, and the mirrored flap back.
	 */
	@Override
	public final void drawContent(Canvas canvas) {
		// Nothing is drawn until both bitmaps are present and live.
		if (curBitmap == null || curBitmap.isRecycled()
				|| nextBitmap == null || nextBitmap.isRecycled()) {
			return;
		}
		
		canvas.drawColor(foregroundColor);
		
		// Pins the touch to the row next to the corner's edge, so the fold moves only
		// horizontally.
		if (isShadowVisible) {
			if (isDiagonal) {
				touchPoint.y = 1;
			} else {
				touchPoint.y = screenHeight -1;
			}
		}
		
		midX = (touchPoint.x + cornerX) / 2;
		midY = (touchPoint.y + cornerY) / 2;
		
		// Worked example, screen 480x800, corner (480,0), touch (300,100): mid (390,50);
		// curlControl.x = 390 − 50²/90 ≈ 362.2; cornerBottom.y = 50 − 90²/(−50) = 212; curlStart.x
		// ≈ 362.2 − 117.8/2 ≈ 303.3.
		curlControl.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
		curlControl.y = cornerY;
		
		cornerBottom.x = cornerX;
		cornerBottom.y = midY	- (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
		
		curlStart.x = curlControl.x - (cornerX - curlControl.x) / 2;
		curlStart.y = cornerY;
		
		// keep the curl start point within the screen
		if (touchPoint.x > 0 && touchPoint.x < screenWidth) {
			if (curlStart.x < 0 || curlStart.x > screenWidth) {
				if (curlStart.x < 0) {
					curlStart.x = screenWidth - curlStart.x;
				}
				
				float f1 = Math.abs(cornerX - touchPoint.x);
				float f2 = screenWidth * f1 / curlStart.x;
				touchPoint.x = Math.abs(cornerX - f2);
				float f3 = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y) / f1;
				touchPoint.y = Math.abs(cornerY - f3);
				
				midX = (touchPoint.x + cornerX) / 2;
				midY = (touchPoint.y + cornerY) / 2;
				
				curlControl.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
				curlControl.y = cornerY;
				
				cornerBottom.x = cornerX;
				cornerBottom.y =  midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);

				curlStart.x = curlControl.x - (cornerX - curlControl.x) / 2;
			}
		}
		
		cornerRight.x = cornerX;
		cornerRight.y = cornerBottom.y - (cornerY - cornerBottom.y) / 2;
		diagonalDistance = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);
		
		// calculate points for shadows
		touchCurveStart = intersect(touchPoint, curlControl, curlStart, cornerRight);
		touchCurveEnd = intersect(touchPoint, cornerBottom, curlStart, cornerRight);
		
		// (P0 + 2·P1 + P2)/4 is the quadratic Bezier at t = 0.5.
		shadowStart.x = (curlStart.x + 2 * curlControl.x + touchCurveStart.x) / 4;
		shadowStart.y = (2 * curlControl.y + curlStart.y + touchCurveStart.y) / 4;
		shadowEnd.x = (cornerRight.x + 2 * cornerBottom.x + touchCurveEnd.x) / 4;
		shadowEnd.y = (2 * cornerBottom.y + cornerRight.y + touchCurveEnd.y) / 4;
		
		// draw content pages
		// draw current content
		Bitmap curBitmap1 = curBitmap;
		// frontPath outlines the folded corner region; the XOR clip paints the current page
		// everywhere except inside it.
		Path frontPath1 = frontPath;
		if (curBitmap1 != null && !curBitmap1.isRecycled()) {
			frontPath1.reset();
			frontPath1.moveTo(curlStart.x, curlStart.y);
			frontPath1.quadTo(curlControl.x, curlControl.y, touchCurveStart.x, touchCurveStart.y);
			frontPath1.lineTo(touchPoint.x, touchPoint.y);
			frontPath1.lineTo(touchCurveEnd.x, touchCurveEnd.y);
			frontPath1.quadTo(cornerBottom.x, cornerBottom.y, cornerRight.x, cornerRight.y);
			frontPath1.lineTo(cornerX, cornerY);
			frontPath1.close();
			canvas.save();
			canvas.clipPath(frontPath1, Region.Op.XOR);
			canvas.drawBitmap(curBitmap1, 0, 0, null);
			canvas.restore();
		}
		
		// draw next content		
		Bitmap nextBitmap1 = nextBitmap;
		if (nextBitmap1 != null && !nextBitmap1.isRecycled()) {
			backPath.reset();
			backPath.moveTo(curlStart.x, curlStart.y);
			backPath.lineTo(shadowStart.x, shadowStart.y);
			backPath.lineTo(shadowEnd.x, shadowEnd.y);
			backPath.lineTo(cornerRight.x, cornerRight.y);
			backPath.lineTo(cornerX, cornerY);
			backPath.close();
			
			// atan2(dx, dy) of the crease direction measured from the vertical axis, used to
			// rotate the upright shadow strip onto the crease.
			touchAngle = (float) Math.toDegrees(Math.atan2(curlControl.x - cornerX, cornerBottom.y - cornerY));
			
			int leftX, rightX;
			GradientDrawable shadowDrawable1;
			// Strip is a quarter of the touch-to-corner distance wide, on the corner side of
			// curlStart when isDiagonal and on the other side otherwise.
			if (isDiagonal) {
				leftX = (int) curlStart.x;
				rightX = (int) (curlStart.x + diagonalDistance / 4);
				shadowDrawable1 = backShadowRight;
			} else {
				leftX = (int) (curlStart.x - diagonalDistance / 4);
				rightX = (int) curlStart.x;
				shadowDrawable1 = backShadowLeft;
			}
			canvas.save();
			canvas.clipPath(frontPath);
			canvas.clipPath(backPath, Region.Op.INTERSECT);
			
			// A failed bitmap draw is printed and the shadow is still drawn.
			try {
			canvas.drawBitmap(nextBitmap1, 0, 0, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			canvas.rotate(touchAngle, curlStart.x, curlStart.y);
			shadowDrawable1.setBounds(leftX, (int) curlStart.y, 
					rightX, (int) (diagonalLength + curlStart.y));
			shadowDrawable1.draw(canvas);
			canvas.restore();
		}
		
		// calculate folded point on last radius
		
		double angle;
		if (isDiagonal) {
			angle = Math.PI/4 - Math.atan2(curlControl.y - touchPoint.y, touchPoint.x - curlControl.x);
		} else {
			angle = Math.PI/4 - Math.atan2(touchPoint.y - curlControl.y, touchPoint.x - curlControl.x);
		}
		
		double foldOffsetX = 35.35 * Math.cos(angle);
		double foldOffsetY = Math.sin(angle) * 35.35;
		float foldPointX = (float) (foldOffsetX + touchPoint.x);
		float foldPointY;
		
		if (isDiagonal) {
			foldPointY = (float) (foldOffsetY + touchPoint.y);
		} else {
			foldPointY = (float) (touchPoint.y - foldOffsetY);
		}
		
		// Triangle along the upper flap edge; the XOR clip limits its shadow to outside the fold
		// region.
		backPath.reset();
		backPath.moveTo(foldPointX, foldPointY);
		backPath.lineTo(touchPoint.x, touchPoint.y);
		backPath.lineTo(curlControl.x, curlControl.y);
		backPath.lineTo(curlStart.x, curlStart.y);
		backPath.close();
		
		canvas.save();
		canvas.clipPath(frontPath, Region.Op.XOR);
		canvas.clipPath(backPath, Region.Op.INTERSECT);
		
		// 25-pixel strip beside curlControl, on the side selected by isDiagonal.
		int leftX, rightX;
		GradientDrawable shadowDrawable1;
		if (isDiagonal) {
			leftX = (int) curlControl.x;
			rightX = (int) curlControl.x + 25;
			shadowDrawable1 = frontShadowRight;
		} else {
			leftX = (int) (curlControl.x - 25);
			rightX = (int) curlControl.x + 1;
			shadowDrawable1 = frontShadowLeft;
		}
		
		// Angle in degrees of the line curlControl→touch, so the strip lies along the upper flap
		// edge.
		float diagonalDistance1 = (float) Math.toDegrees(Math.atan2(touchPoint.x - curlControl.x, curlControl.y - touchPoint.y));
		canvas.rotate(diagonalDistance1, curlControl.x, curlControl.y);
		
		shadowDrawable1.setBounds(leftX, (int) (curlControl.y - diagonalLength),
				rightX, (int) (curlControl.y));
		shadowDrawable1.draw(canvas);
		canvas.restore();
		
		// bottom flipped shadow
		backPath.reset();
		backPath.moveTo(foldPointX, foldPointY);
		backPath.lineTo(touchPoint.x, touchPoint.y);
		backPath.lineTo(cornerBottom.x, cornerBottom.y);
		backPath.lineTo(cornerRight.x, cornerRight.y);
		backPath.close();
		
		canvas.save();
		canvas.clipPath(frontPath, Region.Op.XOR);
		canvas.clipPath(backPath, Region.Op.INTERSECT);
		
		int topY, bottomY;
		GradientDrawable shadowDrawable2;
		if (isDiagonal) {
			topY = (int) cornerBottom.y;
			bottomY = (int) (cornerBottom.y + 25);
			shadowDrawable2 = bottomShadowDown;
		} else {
			topY = (int) (cornerBottom.y - 25);
			bottomY = (int) (cornerBottom.y + 1);
			shadowDrawable2 = bottomShadowUp;
		}
		
		// Angle in degrees of the line touch→cornerBottom.
		float friction = (float) Math.toDegrees(Math.atan2(cornerBottom.y - touchPoint.y, cornerBottom.x - touchPoint.x));
		canvas.rotate(friction, cornerBottom.x, cornerBottom.y);
		
		// When cornerBottom is above the screen its y is measured from the bottom edge; if the
		// resulting distance exceeds diagonalLength, the strip is moved left by that distance.
		float temp;
		if (cornerBottom.y < 0) {
			temp = cornerBottom.y - screenHeight;
		} else {
			temp = cornerBottom.y;
		}
		
		int hypotenuse = (int) Math.hypot(cornerBottom.x, temp);
		if (hypotenuse > diagonalLength) {
			shadowDrawable2.setBounds((int) (cornerBottom.x - 25) - hypotenuse, topY, 
					(int) (cornerBottom.x + diagonalLength) - hypotenuse, bottomY);
		} else {
			shadowDrawable2.setBounds((int) (cornerBottom.x - diagonalLength), topY, 
					(int) (cornerBottom.x), bottomY);
		}
		
		shadowDrawable2.draw(canvas);
		canvas.restore(); 
		
		// draw the back of the folded page
		Bitmap curBitmap2 = curBitmap;
		if (curBitmap2 != null && !curBitmap2.isRecycled()) {			
			// Shadow width: the smaller of the two gaps between a control point and its
			// neighbour's midpoint; the (int) cast applies to the sum before the halving.
			float distance = Math.min(Math.abs((int) (curlStart.x + curlControl.x) / 2 - curlControl.x), 
					Math.abs((int) (cornerRight.y + cornerBottom.y) / 2 - cornerBottom.y));
			
			// draw reversed shadow
			// draw shadow in front of reversed shadow
			backPath.reset();
			backPath.moveTo(shadowEnd.x, shadowEnd.y);
			backPath.lineTo(shadowStart.x, shadowStart.y);
			backPath.lineTo(touchCurveStart.x, touchCurveStart.y);
			backPath.lineTo(touchPoint.x, touchPoint.y);
			backPath.lineTo(touchCurveEnd.x, touchCurveEnd.y);
			backPath.close();
			
			if (isDiagonal) {
				leftX = (int) (curlStart.x - 1);
				rightX = (int) (curlStart.x + distance + 1);
				shadowDrawable1 = foldShadowRight;
			} else {
				leftX = (int) (curlStart.x - distance - 1);
				rightX = (int) (curlStart.x + 1);
				shadowDrawable1 = foldShadowLeft;
			}
			
			canvas.save();
			canvas.clipPath(frontPath);
			canvas.clipPath(backPath, Region.Op.INTERSECT);
			
			float length = (float) Math.hypot(cornerX - curlControl.x, cornerBottom.y - cornerY);
			// Unit vector from curlControl to cornerBottom; values [1−2s², 2cs; 2cs, 1−2c²] equal
			// 2·d·dᵀ − I, a reflection across the crease.
			float colorWidth = (cornerX - curlControl.x) / length;
			float degree = (cornerBottom.y - cornerY) / length;
			
			// render mirrored image with color filter
			colorMatrixValues[0] = 1 - 2 * degree * degree;
			colorMatrixValues[1] = 2 * colorWidth * degree;
			colorMatrixValues[3] = colorMatrixValues[1];
			colorMatrixValues[4] = 1 - 2 * colorWidth * colorWidth;
			
			shadowMatrix.reset();
			shadowMatrix.setValues(colorMatrixValues);
			
			float translateWidth = progress * (1 - 2 * degree * degree);
			float translateHeight = degree * (2 * colorWidth * progress);
			// Pre- and post-translation make curlControl the reflection pivot; the progress terms
			// add an extra offset.
			shadowMatrix.preTranslate(-curlControl.x, -curlControl.y);
			shadowMatrix.postTranslate(translateWidth + curlControl.x, translateHeight + curlControl.y);
			
			paint.setColorFilter(colorFilter);
			canvas.drawBitmap(curBitmap2, shadowMatrix, paint);
			
			// Cleared so the filter does not apply to later uses of the shared paint.
			paint.setColorFilter(null);
			canvas.rotate(touchAngle, curlStart.x, curlStart.y);	
			
			shadowDrawable1.setBounds(leftX, (int) (curlStart.y), 
					rightX, (int) (curlStart.y + diagonalLength));
			shadowDrawable1.draw(canvas);
			canvas.restore();
		} 
	}
	
	/**
	 * Called after each frame: while the Scroller runs its position becomes the touch point; the
	 * first frame after it stops calls finishTurn with pendingResult.
	 */
	@Override
	public final void onFrameDrawn() {
		if (scrolling && flingScroller != null && flingScroller.computeScrollOffset()) {
			float cx = flingScroller.getCurrX();
			float cy = flingScroller.getCurrY();			
			touchPoint.x = cx;
			touchPoint.y = cy;
			notifyListener();
		} else if (scrolling) {
			// scrolling finished
			finishTurn(Boolean.valueOf(pendingResult));
		}
	}
	
	/**
	 * Scrolls the touch point past a screen edge and back to the corner's row, with duration
	 * scaled by |dx|/screenWidth. Example, screenWidth 480, forward, touch.x 300: pendingResult
	 * false gives dx −779 (ending at −479) over 450·779/480 ≈ 730 ms; true gives dx 179, ending at
	 * 479.
	 */
	private void startAutoScroll() {
		int duration = animDuration;
		int x = 0, y = 0;
		
		if (cornerX > 0) {
			if (turnDirection == PageDirection.PRE_PAGE) {
				if (pendingResult) {
					x = -(int) (screenWidth + touchPoint.x - 1);
				} else {
					x = (int) (screenWidth - touchPoint.x - 1);
				}
			} else {
				if (pendingResult) {
					x = (int) (screenWidth - touchPoint.x - 1);
				} else {
					x = -(int) (screenWidth + touchPoint.x - 1);
				}				
			}
		} else {
			x = (int) (screenWidth - touchPoint.x + screenWidth - 1);
		}
		
		// The y target is the row next to the corner: screenHeight − 1 for bottom corners, 1 for
		// top ones.
		if (cornerY > 0) {
			y = (int) (screenHeight - touchPoint.y - 1);
		} else {
			y = (int) (1 - touchPoint.y); // if corner y == 0, move upward
		}
		duration = (int) (duration * (Math.abs(x) * 1.0f) / screenWidth);
		
		flingScroller.startScroll((int) touchPoint.x, (int) touchPoint.y, x, y, duration);
		scrolling = true;
	}
	
	/**
	 * Starts a turn without touch; CUR_PAGE is ignored and a null or false answer from onCheckTurn
	 * cancels it.
	 */
	@Override
	protected final void onTurnRequested(PageDirection requestDirection) {
		if (requestDirection == PageDirection.CUR_PAGE) {
			return;
		}
		
		// first check whether turning page is valid
		if (listener != null) {			
			Boolean result = listener.onCheckTurn(requestDirection);
			
			if (result == null || !result) {
				return;
			}
		}
		
		turnDirection = requestDirection;
		
		switch (requestDirection) {
		case NEXT_PAGE:
			// fold starting from screen top-right corner
			mode = screenWidth;
			pendingState = 0;
			touchPoint.x = screenWidth - 1;
			touchPoint.y = 1;
			// A top-corner fold: updateCorner(0) yields cornerY 0 and isDiagonal true, and
			// isShadowVisible keeps the fold on the top row.
			updateCorner(pendingState);
			isShadowVisible = true;
			setBitmaps(renderPage(PageDirection.CUR_PAGE), renderPage(turnDirection));
			startAutoScroll();			
			break;
		case PRE_PAGE:
			// fold starting from screen top-left corner
			mode = 0; 
			pendingState = 0;
			touchPoint.x = 1;
			touchPoint.y = 1;
			updateCorner(pendingState);			
			isShadowVisible = true;
			setBitmaps(renderPage(turnDirection), renderPage(PageDirection.CUR_PAGE));
			startAutoScroll();			
			break;
		default:
			break;
		}
		notifyListener();
	}
	
	/**
	 * set screen frame size
	 * */
	@Override
	public final void setScreenSize(int width, int height) {
		super.setScreenSize(width, height);
		diagonalLength = (float)Math.hypot(screenWidth, screenHeight);
	}

}
