/*
 * Full-screen image viewer that lets the user drag, pinch-zoom and rotate a bitmap, then animates
 * it back into place or shrinks it away. onTouchEvent routes touch events to per-action handlers
 * that edit matrix, the transform onDraw applies to the bitmap. Each gesture is rebuilt from
 * currentMatrix, a snapshot taken on each down, rather than adding up moves. When a gesture ends,
 * the handlers compare the committed scale mScaled with fitScreen and maxScale. They then post a
 * CenterAnimation, or a ZoomAnimation through closePic, to the main-thread handler. initData must
 * run before any gesture, because it sets the fit scales, the matrices and the handler.
 */
package com.neusoft.html.view.gestrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.neusoft.html.page.MainThreadHandler;

public class PicWatchView extends ImageView {

	private Context mContext;
	private Bitmap mBitmap;
	private float mInitScale;
	private float initLocationX;
	private float initLocationY;
	private String TAG = "PicWatchView";
	/**
	 * fitScreen is the smaller of the two screen-to-bitmap ratios; mScaled is the scale kept after
	 * a gesture, while mScale is the ratio of the pinch in progress.
	 */
	private float screenW, screenH, bitmapW, bitmapH, fitScreen, minScale,
			maxScale, mScaleX, mScaleY, mScale, mScaled, oldDist, newDist;
	private PointF startP = new PointF();
	private PointF midP = new PointF();
	private PointF newMidP = new PointF();
	private TouchMode mode = TouchMode.NONE;
	private int startX, startY;
	/**
	 * Scratch buffer for getValues; indices 2 and 5 hold the x and y translation of an Android
	 * Matrix.
	 */
	private float[] matrixValues = new float[9];
	Matrix currentMatrix;
	Matrix matrix;
	float oldRot;
	float curRot;
	/**
	 * True when pointer 0 was left of pointer 1 at pinch start; it fixes which finger rotation
	 * measures the angle from.
	 */
	private boolean lr;
	Handler mHandler;
	GestrueViewObserver mObserver;
	private boolean zooming;
	int mAlpha = 0;
    boolean animationFinish = true;

	public PicWatchView(Context context) {
		super(context);
		this.mContext = context;
	}

	public PicWatchView(Context mContext, Bitmap mBitmap, float initLocationX,
			float initLocationY, float mInitScale) {
		super(mContext);
		this.mContext = mContext;
		this.mBitmap = mBitmap;
		this.initLocationX = initLocationX;
		this.initLocationY = initLocationY;
		this.mInitScale = mInitScale;

		initData();
	}

	private void center(float mScaled, float targetScale, float mTranX,
			float mTranY, float targetTransX, float targetTransY,
			boolean allowAutoDismiss) {

		// The target rotation undoes the pinch rotation, e.g. curRot 30 and oldRot 10 give -20.
		float mRotX = 0 - (curRot - oldRot);
		float velocityRotX = mRotX / 300;

		long startTime = System.currentTimeMillis();
		// Each remaining delta is divided by 300 for the animation, e.g. scale 1 to target 2 gives
		// 1/300.
		float velocityX = (targetScale - mScaled) / 300;
		float velocityY = (targetTransX - mTranX) / 300;
		float velocityZ = (targetTransY - mTranY) / 300;
		mHandler.post(new CenterAnimation(this, startTime, velocityX,
				mScaled, velocityRotX, velocityY, mTranX, velocityZ, mTranY,
				allowAutoDismiss));

	}

	private void closePic(float mScaled, float mTranX, float mTranY) {
		if (mObserver != null) {
			mObserver.disImgNote();
		}
		// Shrinks back to the initial scale and location, with mAlpha as the target alpha.
		zoomOut(mScaled, mInitScale, mTranX, mTranY, initLocationX,
				initLocationY, mAlpha, false);
	}

	/**
	 * @Title: getDist
	 * @Description: 计算两个触点间的距离
	 * @param event
	 * @return 两个触点间的距离
	 */
	private float getDist(MotionEvent event) {
		double x = 0;
		double y = 0;
		// Yields 0 unless exactly two pointers are down; points 3 apart in x and 4 in y give 5.
		if (event.getPointerCount() == 2) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}
		return (float) Math.sqrt(x * x + y * y);
	}

	private float getValues(Matrix mMatrix, int index) {
		mMatrix.getValues(matrixValues);
		return matrixValues[index];
	}

	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		bitmapW = mBitmap.getWidth();
		bitmapH = mBitmap.getHeight();
		mScaleX = screenW / bitmapW;
		mScaleY = screenH / bitmapH;
		// Example: a 1080x1920 screen and a 540x480 bitmap give ratios 2 and 4, so fitScreen is 2
		// and maxScale is 6.
		if (mScaleX < mScaleY)
			fitScreen = mScaleX;
		else
			fitScreen = mScaleY;
		mScale = fitScreen;
		mScaled = fitScreen;
		maxScale = 3 * fitScreen;
		minScale = fitScreen * (1 / 2.0f);
		currentMatrix = new Matrix();
		matrix = new Matrix();
		// Starts the transform at the caller's initial scale and position rather than the fitted
		// one.
		matrix.postScale(mInitScale, mInitScale);
		matrix.postTranslate(initLocationX, initLocationY);
		mHandler = new MainThreadHandler();
	}

	/**
	 * @Title: midPoint
	 * @Description: 计算中心点
	 * @param point
	 *            中心点
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = 0;
		float y = 0;
		if (event.getPointerCount() == 2) {
			x = event.getX(1) + event.getX(0);
			y = event.getY(1) + event.getY(0);
		}
		point.set(x / 2, y / 2);
	}

	private void onCancleEvent(MotionEvent mEvent) {
		if (mode != TouchMode.NONE) {
			// At fit scale a cancel closes the picture. Otherwise it animates back to fit,
			// centered on the axis that does not fill the screen: (1920 - 2 * 480) / 2 = 480 for
			// the example in initData.
			if (Float.compare(fitScreen, mScaled) == 0) {
				closePic(mScaled, getValues(matrix, 2), getValues(matrix, 5));
			} else {
				if (mScaleX < mScaleY) {// 高大于宽，宽适应屏幕
					center(mScaled, fitScreen, getValues(matrix, 2),
							getValues(matrix, 5), 0f, (screenH - fitScreen
									* bitmapH) / 2, false);
				} else {// 大于等于的情况，
					// 宽大于高，高适应屏幕
					center(mScaled, fitScreen, getValues(matrix, 2),
							getValues(matrix, 5), (screenW - fitScreen
									* bitmapW) / 2, 0f, false);
				}
				mScaled = fitScreen;
				mScale = fitScreen;
			}
		}
	}

	private void onDownEvent(MotionEvent mEvent) {
		mode = TouchMode.DRAG;
		startX = (int) mEvent.getX();
		startY = (int) mEvent.getY();
		startP.set(startX, startY);
		// Snapshot that every later move rebuilds from.
		currentMatrix.set(matrix);
	}

	private void onMoveEvent(MotionEvent mEvent) {
		if (mode == TouchMode.ZOOM) {
			// 缩放模式有放大也有缩小的功能
			if (mEvent.getPointerCount() == 2) {
				matrix.set(currentMatrix);// 复位matrix
				newDist = getDist(mEvent);
				// At a distance of 10 pixels or less, matrix stays at the snapshot.
				if (Float.compare(newDist, 10f) > 0) {
					zooming = true;
					// The ratio is measured against the distance at pinch start, e.g. 100 to 250
					// pixels gives 2.5; it is added into mScaled only on pointer up.
					mScale = newDist / oldDist;// 得到缩放倍数
					midPoint(newMidP, mEvent);
					curRot = rotation(mEvent);
					float transx = newMidP.x - midP.x;
					float transy = newMidP.y - midP.y;
					// Follows the midpoint first, then scales and rotates around the new midpoint
					// so that point stays under the fingers.
					matrix.postTranslate(transx, transy);
					matrix.postScale(mScale, mScale, newMidP.x, newMidP.y);
					matrix.postRotate(curRot - oldRot, newMidP.x, newMidP.y);
				}
			}
		} else if (mode == TouchMode.DRAG) {
			matrix.set(currentMatrix);// 复位matrix
			float transx = mEvent.getX() - startP.x;
			float transy = mEvent.getY() - startP.y;
			// At fit scale the drag uses one axis only: vertical when the width fits, horizontal
			// otherwise.
			if (Float.compare(mScaled, fitScreen) == 0) {// 正好适应屏幕时只沿一个方向移动
				if (mScaleX < mScaleY) {// 高大于宽，宽适应屏幕
					matrix.postTranslate(0, transy);
				} else {
					matrix.postTranslate(transx, 0);
				}
			} else {
				if (mScaled * bitmapH < screenH) {// 宽延屏幕宽度移动，，高<screenH
					// 高大于宽,宽适应屏幕之后上下或左右移动，，此时只需要左右移动了
					matrix.postTranslate(transx, 0);
				} else if (mScaled * bitmapW < screenW) {// 高延屏幕高度移动，宽小于screenW
					// 宽大于高，宽或高
					// 适应屏幕之后上下或左右移动，，此时只需要上下移动啦
					matrix.postTranslate(0, transy);
				} else {
					// 长宽大于屏幕的情况，可上下左右移动
					matrix.postTranslate(transx, transy);
				}
			}
		}
		invalidate();
	}

	private void onPointerDownEvent(MotionEvent mEvent) {
		if (mEvent.getPointerCount() == 2) {
			mode = TouchMode.ZOOM;
			if (mEvent.getX(0) < mEvent.getX(1)) {
				lr = true;
			} else
				lr = false;

			// 記錄兩指之間的距離
			oldDist = getDist(mEvent);
			// 记录两指之间的角度
			oldRot = rotation(mEvent);
			// 记录两指的中点位置
			midPoint(midP, mEvent);
			float transx = getValues(matrix, 2);
			float transy = getValues(matrix, 5);
			// Moves the image so that its unrotated center (translation plus half the scaled size)
			// lands on the finger midpoint. For example, translation 0, scale 2 and width 540 put
			// the center at x 540, so a midpoint at 600 shifts the image by 60.
			matrix.postTranslate(midP.x
					- (transx + mScaled * bitmapW / 2), midP.y
					- (transy + mScaled * bitmapH / 2));
			// Takes a new snapshot after the shift, so the pinch moves start from it.
			currentMatrix.set(matrix);
			invalidate();
		}
	}

	private void onPointerUpEvent(MotionEvent mEvent) {
		float transx = getValues(matrix, 2);
		float transy = getValues(matrix, 5);
		if (zooming) {
			// Adds the pinch ratio into mScaled; without a pinch, curRot is reset so the next
			// animation undoes no rotation.
			mScaled *= mScale;
			zooming = false;
		} else {
			curRot = oldRot;
		}
		// Example: mScaled 2 times a pinch of 4 gives 8, which is above maxScale 6, so the image
		// animates down to 6 and is centered; below fitScreen the picture closes instead.
		if (Float.compare(mScaled, maxScale) > 0) {// 超过最大值
			center(mScaled, maxScale, transx, transy,
					(screenW - maxScale
							* bitmapW) / 2,
					((screenH - bitmapH
							* maxScale) / 2), true);
			mScaled = maxScale;
		} else if (Float.compare(mScaled, fitScreen) < 0) {
			closePic(mScaled, transx, transy);
		} else {
			center(mScaled, mScaled, transx, transy, (screenW
					- mScaled
					* bitmapW) / 2, (screenH - mScaled
					* bitmapH) / 2, true);
		}
		// With mode NONE, the remaining finger's moves do nothing until the next down.
		mode = TouchMode.NONE;
	}

	private void onUpEvent(MotionEvent mEvent) {
		float transx = getValues(matrix, 2);
		float transy = getValues(matrix, 5);
		// Negative when the scaled image is wider or taller than the screen; when the translation
		// equals this value, the image's right or bottom edge meets the screen edge.
		float rightBound = screenW - mScaled * bitmapW;
		float bottomBound = screenH - mScaled * bitmapH;
		if (mode == TouchMode.DRAG) {

			// A drag or tap at fit scale closes the picture.
			if (Float.compare(fitScreen, mScaled) == 0) {
				closePic(mScaled, transx, transy);
			} else if (Math.abs(mEvent.getX() - startX) > 20.0f
					|| Math.abs(mEvent.getY() - startY) > 20.0f) {// 拖动后回弹到边界
				// Snaps the exposed edges back. For example, rightBound -540 with translation x
				// -600 leaves the right edge 60 pixels inside the screen, so x goes to -540; a
				// positive translation pulls the left or top edge back to 0. If no branch matches,
				// nothing moves.
				if (-transx >= Math.abs(rightBound)
						&& -transy >= Math.abs(bottomBound)) {// 目前左上角都在屏外
					rebound(transx, transy, rightBound, bottomBound);
				} else if (transx > 0 && transy > 0 && bottomBound < 0
						&& rightBound < 0) {// 目前左上角都在屏内
					rebound(transx, transy, 0, 0);
				} else if (transx > 0 && -transy >= Math.abs(bottomBound)
						&& rightBound < 0) {
					rebound(transx, transy, 0, bottomBound);
				} else if (-transx >= Math.abs(rightBound) && transy > 0
						&& bottomBound < 0) {
					rebound(transx, transy, rightBound, 0);
				} else if (-transx >= Math.abs(rightBound)) {
					rebound(transx, transy, rightBound, transy);
				} else if (transx >= 0 && rightBound < 0) {
					rebound(transx, transy, 0, transy);
				} else if (-transy >= Math.abs(bottomBound)) {
					rebound(transx, transy, transx, bottomBound);
				} else if (transy >= 0 && bottomBound < 0) {
					rebound(transx, transy, transx, 0);
				}

			} else {
				// A movement of 20 pixels or less on both axes counts as a tap, which returns the
				// image to fit scale.
				if (mScaleX < mScaleY) {// 高大于宽，宽适应屏幕
					center(mScaled, fitScreen, transx, transy, 0f,
							(screenH - fitScreen * bitmapH) / 2, false);
				} else {// 大于等于的情况，
					// 宽大于高，高适应屏幕
					center(mScaled, fitScreen, transx, transy, (screenW
							- fitScreen * bitmapW) / 2, 0f, false);
				}
				mScaled = fitScreen;
				mScale = fitScreen;
			}

		}

		mode = TouchMode.NONE;
	}

	private void rebound(float sx, float sy, float mCurrentTranX,
			float mCurrentTranY) {
		// Keeps the current scale and animates only the translation.
		center(mScaled, mScaled, sx, sy, mCurrentTranX, mCurrentTranY, false);
	}

	/**
	 * @Title: rotation
	 * @Description: 计算角度
	 * @param event
	 * @return float 角度
	 */
	private float rotation(MotionEvent event) {
		double delta_x = 0;
		double delta_y = 0;
		if (event.getPointerCount() == 2) {
			// The angle is always measured from the finger that started on the left toward the
			// other one; with fewer than two pointers, atan2(0, 0) gives 0.
			if (!lr) {
				delta_x = event.getX(0) - event.getX(1);
				delta_y = event.getY(0) - event.getY(1);
			} else {
				delta_x = event.getX(1) - event.getX(0);
				delta_y = event.getY(1) - event.getY(0);
			}
		}
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * 处理销毁操作
	 */
	public void dismiss() {
		if (mObserver != null) {
			mObserver.dismiss();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back key presses that are not key up are consumed; on key up the picture closes at
			// fit scale, otherwise it animates back to fit as onCancleEvent does.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				return true;
			}
			if (Float.compare(fitScreen, mScaled) == 0) {
				closePic(mScaled, getValues(matrix, 2), getValues(matrix, 5));
			} else {
				if (mScaleX < mScaleY) {// 高大于宽，宽适应屏幕
					center(mScaled, fitScreen, getValues(matrix, 2),
							getValues(matrix, 5), 0f, (screenH - fitScreen
									* bitmapH) / 2, false);
				} else {// 大于等于的情况，
					// 宽大于高，高适应屏幕
					center(mScaled, fitScreen, getValues(matrix, 2),
							getValues(matrix, 5), (screenW - fitScreen
									* bitmapW) / 2, 0f, false);
				}
				mScaled = fitScreen;
				mScale = fitScreen;
			}
			handled = true;
			break;

		}
		// Other keys return false without reaching the superclass.
		return handled;
	}

	public boolean finish() {
		// Starts the close animation whatever the current scale.
		closePic(mScaled, getValues(matrix, 2), getValues(matrix, 5));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paints a dark backdrop with opacity mAlpha before the bitmap; a recycled bitmap is not
		// drawn.
		canvas.drawARGB(mAlpha, 22, 22, 22);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			canvas.drawBitmap(mBitmap, matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While animationFinish is false, touches are swallowed without reaching any handler;
		// masking the action separates second-finger down and up from the first finger's events.
		if (animationFinish) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				onDownEvent(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				onPointerDownEvent(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onPointerUpEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onMoveEvent(event);
				break;
			case MotionEvent.ACTION_UP:
				onUpEvent(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				onCancleEvent(event);
				break;
			}
		}
		return true;
	}

	/**
	 * 注册手势控制控件事件
	 * 
	 * @param observer
	 */
	public void registGestrueViewObserver(GestrueViewObserver observer) {
		this.mObserver = observer;
	}

	/**
	 * Running initData again resets both matrices, the fit scales and the handler for the new
	 * bitmap.
	 */
	public void setPicture(Bitmap bm, float mk, float nk, float k) {
		mBitmap = bm;
		initLocationX = mk;
		initLocationY = nk;
		mInitScale = k;
		initData();
	}

	public void zoomOut(float mScaled, float targetScale, float mTranX,
			float mTranY, float targetTransX, float targetTransY, int targetAlpha,
			boolean isNext) {
		long startTime = System.currentTimeMillis();
		// Uses the same divide-by-300 deltas as center, and passes the alpha target and isNext on
		// to ZoomAnimation.
		float velocityX = (targetScale - mScaled) / 300;
		float velocityY = (targetTransX - mTranX) / 300;
		float velocityZ = (targetTransY - mTranY) / 300;
		mHandler.post(new ZoomAnimation(this, startTime, velocityX, mScaled,
				mTranX, velocityY, mTranY, velocityZ, isNext, targetAlpha));
	}
}
