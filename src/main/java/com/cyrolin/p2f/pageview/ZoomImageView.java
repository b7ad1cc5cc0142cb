/*
 * An ImageView that draws a bitmap through imageMatrix. One finger pans, two fingers pinch-zoom,
 * and a tap on the left or right third turns the page through PageView. Touches arrive only
 * through handleTouch, since it does not override onTouchEvent. Each gesture rebuilds workMatrix
 * from savedMatrix, captured at its start. Candidates go to imageMatrix when checkBounds accepts
 * them, so a rejected step keeps the last good view. When a drag ends, the image is centred if it
 * fits, or else shifted so no gap shows at an edge.
 */
package com.cyrolin.p2f.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class ZoomImageView extends ImageView {
	/**
	 * Set by setBitmaps when a preview bitmap is given, and cleared once the first pinch applies
	 * initialScale, so the scale is applied only once.
	 */
	private boolean needScale;
	private float initialScale;
	Bitmap previewBitmap;
	Bitmap bitmap;
	public Matrix imageMatrix = new Matrix();
	Matrix workMatrix = new Matrix();
	/**
	 * Snapshot taken at gesture start. Moves rebuild from it, so a drag's offset is measured from
	 * downX and downY, not from the last event.
	 */
	Matrix savedMatrix = new Matrix();
	float downX = 0.0f;
	float downY = 0.0f;
	/**
	 * Finger spacing at pinch start. The scale is the current spacing divided by this, e.g. 100
	 * then 150 gives 1.5.
	 */
	float oldDistance = 1.0f;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	// 0 = idle, 1 = dragging, 2 = pinch zooming
	public int mode = 0;
	boolean atEdge = false;
	/**
	 * Angle of the line between the two fingers at pinch start, from atan2, in degrees.
	 */
	float rotationDegrees = 0.0f;
	/**
	 * Sizes passed to the constructor, not the measured view. All thirds and centring use them.
	 */
	int viewWidth;
	int viewHeight;
	PageView pageListener;

	public final boolean handleTouch(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			this.mode = 1;
			this.downX = event.getX();
			this.downY = event.getY();
			this.savedMatrix.set(this.imageMatrix);
			break;
		case MotionEvent.ACTION_UP: {
			// A short tap on the left or right third turns the page.
			if ((Math.abs(event.getX() - this.downX) < 10.0F)
					&& (Math.abs(event.getY() - this.downY) < 10.0F)) {
				// Thirds use integer division. With viewWidth 720, a tap with downX below 240 goes
				// back and one above 480 goes forward. A tap in between does nothing.
				if (this.downX < this.viewWidth / 3) {
					if (this.pageListener != null)
						this.pageListener.movePrev();
					break;
				}
				if ((this.downX <= this.viewWidth / 3 * 2)
						|| (this.pageListener == null))
					break;
				this.pageListener.moveNext();
				break;
			}

			// For values [a b tx, c d ty], the top-left corner maps to (tx, ty). So left is
			// values[2], top is values[5], right is width*a+tx and bottom is height*d+ty. cornerY
			// also adds the width*c term.
			float[] values = new float[9];
			this.workMatrix.getValues(values);

			float left = 0.0f * values[0] + 0.0f * values[1]
					+ values[2];
			float top = 0.0f * values[3] + 0.0f * values[4]
					+ values[5];
			float right = bitmap.getWidth() * values[0]
					+ 0.0f * values[1] + values[2];
			float bottom = 0.0f * values[3]
					+ bitmap.getHeight() * values[4] + values[5];
			float cornerY = values[5]
					+ (bitmap.getWidth() * values[3]
							+ bitmap.getHeight() * values[4]);

			// After a pinch, POINTER_UP has already set mode to 0, so no snap happens here.
			if (this.mode == 1) {
				// An image smaller than the view both ways is centred. With viewWidth 720 and the
				// image spanning 100 to 500, the centre 300 moves by +60 to 360.
				if ((bottom - top < this.viewHeight)
						&& (right - left < this.viewWidth)) {
					float regionX = this.viewWidth / 2;
					float regionY = this.viewHeight / 2;
					float regionCenterX = left + (right - left) / 2.0F;
					float regionCenterY = top + (bottom - top) / 2.0F;
					this.workMatrix.postTranslate(regionX - regionCenterX,
							regionY - regionCenterY);
					this.imageMatrix.set(this.workMatrix);
					invalidate();
					break;
				}

				// Otherwise at most one gap is closed per release, checked in the order left, top,
				// right, bottom. Each check applies only on an axis where the image is larger than
				// the view.
				if (left > 0.0F && right - left > this.viewWidth) {
					this.workMatrix.postTranslate(-left, 0.0F);
					this.imageMatrix.set(this.workMatrix);
					invalidate();
					break;
				}

				if (top > 0.0F && bottom - top > this.viewHeight) {
					this.workMatrix.postTranslate(0.0F, -top);
					this.imageMatrix.set(this.workMatrix);
					invalidate();
					break;
				}

				if ((right < this.viewWidth)
						&& (right - left > this.viewWidth)) {
					this.workMatrix.postTranslate(this.viewWidth - right, 0.0F);
					this.imageMatrix.set(this.workMatrix);
					invalidate();
					break;
				}

				if ((cornerY < this.viewHeight) && (bottom - top > this.viewHeight)) {
					this.workMatrix
							.postTranslate(0.0F, this.viewHeight - cornerY);
					this.imageMatrix.set(this.workMatrix);
					invalidate();
				}
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			this.mode = 2;
			// Spacing and angle use pointers 0 and 1 only.
			this.oldDistance = spacing(event);

			double radians = Math.atan2(event.getY(0) - event.getY(1),
					event.getX(0) - event.getX(1));

			this.rotationDegrees = ((float) Math.toDegrees(radians));
			// Swaps in the preview bitmap. With bitmap 600 px wide and preview 1200 px,
			// initialScale 0.5 keeps the on-screen size, and the image is then recentred.
			if (previewBitmap != null) {
				this.bitmap = previewBitmap;
				if (needScale) {
					this.imageMatrix.postScale(initialScale, initialScale);
					needScale = false;
				}

				float[] values = new float[9];
				this.imageMatrix.getValues(values);

				float left = 0.0f * values[0] + 0.0f * values[1]
						+ values[2];
				float top = 0.0f * values[3] + 0.0f * values[4]
						+ values[5];
				float right = bitmap.getWidth() * values[0]
						+ 0.0f * values[1] + values[2];
				float bottom = values[5]
						+ (0.0f * values[3] + bitmap.getHeight() * values[4]);

				float regionX = left + (right - left) / 2.0F;
				float regionY = top + (bottom - top) / 2.0F;
				int maxX = this.viewWidth / 2;
				int maxY = this.viewHeight / 2;
				this.imageMatrix.postTranslate(maxX - regionX, maxY - regionY);
				invalidate();
			}

			// The snapshot is taken after any swap and recentring, so the pinch scales from that
			// state around the midpoint fixed here.
			this.savedMatrix.set(this.imageMatrix);
			this.workMatrix.set(this.imageMatrix);
			this.midPoint.set((event.getX(0) + event.getX(1)) / 2.0F,
					(event.getY(0) + event.getY(1)) / 2.0F);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if (this.mode == 2) {
				// Scale is relative to the pinch start. Fingers 200 apart at start and 300 now
				// give 1.5 around midPoint.
				this.workMatrix.set(this.savedMatrix);
				float dist = spacing(event);
				float s = dist / this.oldDistance;
				this.workMatrix.postScale(s, s, this.midPoint.x,
						this.midPoint.y);
				this.atEdge = checkBounds();
				if (this.atEdge)
					break;
				this.imageMatrix.set(this.workMatrix);
				invalidate();
				break;
			}
			if (this.mode == 1) {
				this.workMatrix.set(this.savedMatrix);

				float[] values = new float[9];
				this.workMatrix.getValues(values);

				float regionX = 0.0F * values[0] + 0.0F * values[1]
						+ values[2];
				float right = bitmap.getWidth() * values[0]
						+ 0.0F * values[1] + values[2];
				// This is the y of the top-right corner, including the width*c term.
				float regionY = bitmap.getWidth() * values[3]
						+ 0.0F * values[4] + values[5];
				float bottom = values[5]
						+ (bitmap.getWidth() * values[3]
								+ bitmap.getHeight() * values[4]);

				// Only move along the axes on which the image is larger than the view.
				if ((right - regionX <= this.viewWidth)
						&& (bottom - regionY <= this.viewHeight)) {
					// An image that fits both ways keeps its saved position.
					this.workMatrix.postTranslate(0.0F, 0.0F);
				} else if (bottom - regionY <= this.viewHeight) {
					this.workMatrix
							.postTranslate(event.getX() - this.downX,
									0.0F);
				} else if (right - regionX <= this.viewWidth) {
					this.workMatrix.postTranslate(0.0F,
							event.getY() - this.downY);
				} else {
					this.workMatrix.postTranslate(event.getX()
							- this.downX, event.getY()
							- this.downY);
				}

				// Edges are recomputed after the move. All four clamps below may apply in one
				// event, each writing imageMatrix before checkBounds runs.
				float[] movedValues = new float[9];
				this.workMatrix.getValues(movedValues);

				regionX = 0.0F * movedValues[0] + 0.0F * movedValues[1]
						+ movedValues[2];
				regionY = 0.0F * movedValues[3] + 0.0F * movedValues[4]
						+ movedValues[5];
				right = bitmap.getWidth() * movedValues[0]
						+ 0.0F * movedValues[1] + movedValues[2];
				bitmap.getWidth();
				bitmap.getHeight();
				bottom = 0.0F * movedValues[3]
						+ bitmap.getHeight() * movedValues[4] + movedValues[5];
				bitmap.getWidth();
				bitmap.getHeight();
				float cornerY = movedValues[5]
						+ (bitmap.getWidth() * movedValues[3]
								+ bitmap.getHeight() * movedValues[4]);

				if (regionX > 0.0F && right - regionX > this.viewWidth) {
					this.workMatrix.postTranslate(-regionX, 0.0F);
					this.imageMatrix.set(this.workMatrix);
					invalidate();
				}
				if (regionY > 0.0F && bottom - regionY > this.viewHeight) {
					this.workMatrix.postTranslate(0.0F, -regionY);
					this.imageMatrix.set(this.workMatrix);
					invalidate();
				}
				if (right < this.viewWidth) {
					if (right - regionX > this.viewWidth) {
						this.workMatrix.postTranslate(this.viewWidth - right, 0.0F);
						this.imageMatrix.set(this.workMatrix);
						invalidate();
					}
				}
				if (cornerY < this.viewHeight) {
					if (bottom - regionY > this.viewHeight) {
						this.workMatrix.postTranslate(0.0F, this.viewHeight - cornerY);

						this.imageMatrix.set(this.workMatrix);
						invalidate();
					}
				}
				this.atEdge = checkBounds();
				if (this.atEdge)
					break;
				this.imageMatrix.set(this.workMatrix);
				invalidate();
			}
			break;
		// When an accepted pinch ends, the image is recentred. Mode 0 then stops the remaining
		// finger from dragging, and makes the final ACTION_UP skip snapping.
		case MotionEvent.ACTION_POINTER_UP: {
			float[] values = new float[9];
			this.workMatrix.getValues(values);
			float regionX = 0.0F * values[0] + 0.0F * values[1]
					+ values[2];
			float regionY = 0.0F * values[3] + 0.0F * values[4]
					+ values[5];
			float right = bitmap.getWidth() * values[0]
					+ 0.0F * values[1] + values[2];
			float bottom = values[5]
					+ (0.0F * values[3] + bitmap.getHeight() * values[4]);
			float centerX = regionX + (right - regionX) / 2.0F;
			float centerY = regionY + (bottom - regionY) / 2.0F;
			int centerX_ = this.viewWidth / 2;
			int centerY_ = this.viewHeight / 2;
			if (this.mode == 2) {
				this.atEdge = checkBounds();
				if (!this.atEdge) {
					// Re-center the image once the pinch ends.
					this.workMatrix.postTranslate(centerX_ - centerX, centerY_
							- centerY);
					this.imageMatrix.set(this.workMatrix);
					invalidate();
				}
			}
			this.mode = 0;
			break;
		}
		default:
			break;
		}
		// Every event is reported as consumed.
		return true;
	}

	// True when the transformed image is too small, too large or pushed too far towards an edge.
	private boolean checkBounds() {
		boolean outOfBounds = false;
		float[] values = new float[9];
		this.workMatrix.getValues(values);
		// f1..f8 are the x and y of the four mapped corners: top-left, top-right, bottom-left and
		// bottom-right.
		float f1 = 0.0f * values[0] + 0.0f * values[1]
				+ values[2];
		float f2 = 0.0f * values[3] + 0.0f * values[4]
				+ values[5];
		float f3 = this.bitmap.getWidth() * values[0] + 0.0f
				* values[1] + values[2];

		float f4 = this.bitmap.getWidth() * values[3] + 0.0f
				* values[4] + values[5];
		float f5 = 0.0f * values[0]
				+ this.bitmap.getHeight() * values[1]
				+ values[2];
		float f6 = 0.0f * values[3]
				+ this.bitmap.getHeight() * values[4]
				+ values[5];
		float f7 = this.bitmap.getWidth() * values[0]
				+ this.bitmap.getHeight() * values[1]
				+ values[2];
		float f8 = values[5]
				+ (this.bitmap.getWidth() * values[3]
						+ this.bitmap.getHeight() * values[4]);
		// Top-edge length. With viewWidth 720, lengths outside 240 to 2160 are rejected.
		double length = Math.sqrt((f1 - f3) * (f1 - f3) + (f2 - f4) * (f2 - f4));
		if (!(length < this.viewWidth / 3) && !(length > this.viewWidth * 3)) {
			// Also rejected when all four corners lie in the same outer third: left, right, top or
			// bottom.
			if ((f1 < this.viewWidth / 3 && f3 < this.viewWidth / 3
					&& f5 < this.viewWidth / 3 && f7 < this.viewWidth / 3)
					|| (f1 > this.viewWidth * 2 / 3 && f3 > this.viewWidth * 2 / 3
							&& f5 > this.viewWidth * 2 / 3 && f7 > this.viewWidth * 2 / 3)
					|| (f2 < this.viewHeight / 3 && f4 < this.viewHeight / 3
							&& f6 < this.viewHeight / 3 && f8 < this.viewHeight / 3)
					|| (f2 > this.viewHeight * 2 / 3 && f4 > this.viewHeight * 2 / 3
							&& f6 > this.viewHeight * 2 / 3 && f8 > this.viewHeight * 2 / 3))
				outOfBounds = true;
		} else {
			outOfBounds = true;
		}
		return outOfBounds;
	}

	/**
	 * Distance between pointers 0 and 1.
	 */
	private static float spacing(MotionEvent event) {
		float f1 = event.getX(0) - event.getX(1);
		float f2 = event.getY(0) - event.getY(1);
		return (float) FloatMath.sqrt(f1 * f1 + f2 * f2);
	}

	public ZoomImageView(Context context, int viewWidth, int viewHeight,
			PageView pageListener) {
		super(context);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.pageListener = pageListener;
	}

	public final void setBitmaps(Bitmap bitmap, Bitmap previewBitmap) {
		this.bitmap = bitmap;
		this.previewBitmap = previewBitmap;
		if (this.previewBitmap != null) {
			// Width ratio of the main bitmap to the preview. bitmap must be non-null whenever a
			// preview is given.
			initialScale = 1.0F * this.bitmap.getWidth()
					/ this.previewBitmap.getWidth();
			needScale = true;
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Draws only the bitmap through imageMatrix. super.onDraw is not called, so the
		// ImageView's own drawable is not drawn.
		if (bitmap != null) {
			canvas.save();
			canvas.drawBitmap(this.bitmap, this.imageMatrix, null);
			canvas.restore();
		}
	}

}
