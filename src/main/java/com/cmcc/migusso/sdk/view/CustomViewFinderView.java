/*
 * Draws the overlay for a barcode-scanner frame: a hint above the scan box, a border bitmap, a
 * moving scan line, and a lamp icon with its label below the box. onDraw lays out the texts and
 * records lampRect. onTouchEvent uses lampRect as the tap target that toggles the lamp icon and
 * text and notifies lampListener. Touches outside it feed a two-finger pinch tracker that calls
 * zoomListener. drawLaser advances laserOffset on each call and invalidates the frame area to keep
 * the line moving, while updateFramingRect swaps in a fixed-size box whenever the border bitmap is
 * loaded.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

import me.dm7.barcodescanner.core.ViewFinderView;

public class CustomViewFinderView extends ViewFinderView
{
	public Bitmap lampBrightIcon;

	public Bitmap lampDarkIcon;

	/**
	 * Alternates between the two lamp bitmaps on each tap; it starts as lampBrightIcon together
	 * with openLampText.
	 */
	public Bitmap currentLampIcon;

	public Bitmap lineIcon;

	public Bitmap borderIcon;

	private String hintText;

	public String lampText;

	public String openLampText;

	public String closeLampText;

	private int smallMargin;

	private int margin;

	private int topOffset;

	private int borderTop;

	private int borderWidth;

	private int borderHeight;

	private Paint laserPaint = new Paint();

	private Paint hintPaint = new Paint();

	private Paint subtitlePaint = new Paint();

	/**
	 * Distance of the scan line below frame.top in pixels. It grows by 2 on each drawLaser call
	 * and wraps back to margin.
	 */
	private float laserOffset = 20;

	/**
	 * Tap target for the lamp. It stays empty until onDraw runs with a lamp bitmap, and because
	 * the checks are strict, an empty rect never matches a touch.
	 */
	private Rect lampRect = new Rect();

	/**
	 * Must be assigned before the lamp is tapped, since it is called without a null check.
	 */
	public LampToggleListener lampListener;

	private int pointerCount = 0;// 屏幕上的点

	// 开始两点间的长度
	private float oldDistance = 0;

	// 结束两点间的长度,用于放大或缩小的计算
	private float newDistance = 0;

	/**
	 * Must be assigned before a pinch crosses the zoom threshold, since it is called without a
	 * null check.
	 */
	public ZoomListener zoomListener;

	public CustomViewFinderView(Context context)
	{
		super(context);
		init();
	}

	public CustomViewFinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private Paint createTextPaint(String dimenName)
	{
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(ResourceUtil.getDimen(getContext(), dimenName));
		paint.setTextAlign(Paint.Align.CENTER);
		return paint;
	}

	private void init()
	{
		this.setClickable(true);

		hintText = loadString("sso_str_put_qrcode_in_box");
		openLampText = loadString("sso_str_open_flush");
		closeLampText = loadString("sso_str_close_flush");

		lampDarkIcon = loadBitmap("icon_lamp_dark");
		lampBrightIcon = loadBitmap("icon_lamp_bright");
		lineIcon = loadBitmap("icon_line");
		borderIcon = loadBitmap("icon_border");

		lampText = openLampText;
		currentLampIcon = lampBrightIcon;

		smallMargin = (int) ResourceUtil.getDimen(getContext(), "dimen_5dp");
		margin = (int) ResourceUtil.getDimen(getContext(), "dimen_10dp");
		topOffset = (int) ResourceUtil.getDimen(getContext(), "dimen_18dp");
		borderTop = (int) ResourceUtil.getDimen(getContext(), "dimen_190dp");
		borderWidth = (int) ResourceUtil.getDimen(getContext(), "dimen_245dp");
		borderHeight = (int) ResourceUtil.getDimen(getContext(), "dimen_248dp");

		hintPaint = createTextPaint("dimen_15sp");
		subtitlePaint = createTextPaint("dimen_14sp");
	}

	private static boolean isBitmapEmpty(Bitmap bitmap)
	{
		return bitmap == null || bitmap.isRecycled();
	}

	private Bitmap loadBitmap(String name)
	{
		// The cast assumes a bitmap drawable; any other drawable type throws ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), name));
		return drawable == null ? null : drawable.getBitmap();
	}

	private String loadString(String name)
	{
		int id = ResourceUtil.getStringId(getContext(), name);
		return getContext().getString(id);
	}	

	public void drawLaser(Canvas canvas)
	{
		int currentLineHeight = margin;

		Rect frame = getFramingRect();

		laserOffset += 2;
		float laserTop = laserOffset + frame.top;

		// Wraps once the line would come within two line heights of the bottom. With margin 30,
		// top 100 and bottom 700 the limit is 640: at offset 542, laserTop is 642 and the offset
		// resets to 30, yet this frame still draws at 642.
		if (laserTop > frame.bottom - (currentLineHeight << 1))
		{
			laserOffset = margin;
		}

		if (!isBitmapEmpty(lineIcon))
		{
			canvas.drawBitmap(lineIcon, frame.centerX() - lineIcon.getWidth() / 2, laserTop, laserPaint);
		}

		// Invalidating the frame, padded by margin on each side, requests the next draw, which
		// moves the line again.
		this.invalidate(frame.left - currentLineHeight, frame.top - currentLineHeight, frame.right + currentLineHeight, frame.bottom + currentLineHeight);
	}

	public void drawViewFinderBorder(Canvas canvas)
	{
		Rect frame = getFramingRect();
		if (!isBitmapEmpty(borderIcon))
		{
			canvas.drawBitmap(borderIcon, frame.left, frame.top, mBorderPaint);
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Rect frame = getFramingRect();
		Paint.FontMetricsInt fontMetrics = hintPaint.getFontMetricsInt();
		// Puts the baseline a quarter of the font height below frame.top and then topOffset
		// higher, so the hint sits just above the box.
		int baseline = frame.top + (fontMetrics.bottom - fontMetrics.top) / 4 - topOffset;

		canvas.drawText(hintText, frame.centerX() + smallMargin / 2, baseline, hintPaint);
		canvas.drawText(lampText, frame.centerX(), frame.bottom + (fontMetrics.bottom - fontMetrics.top) / 2 + margin, subtitlePaint);

		if (!isBitmapEmpty(currentLampIcon))
		{
			// The lamp hit area is as wide as the label. It runs from the icon's top, margin above
			// frame.bottom, down to one text height plus margin below frame.bottom.
			int width = (int) subtitlePaint.measureText(lampText);
			lampRect.left = frame.centerX() - width / 2;
			lampRect.right = frame.centerX() + width / 2;

			lampRect.top = frame.bottom - margin - currentLampIcon.getHeight();
			lampRect.bottom = frame.bottom + (fontMetrics.bottom - fontMetrics.top) + margin;

			canvas.drawBitmap(currentLampIcon, frame.centerX() - currentLampIcon.getWidth() / 2, lampRect.top, subtitlePaint);
		}
	}

	public interface LampToggleListener
	{
		public void onLampClick();
	}

	public interface ZoomListener
	{
		// 放大
		public void onZoomIn();

		// 缩小
		public void onZoomOut();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only single-pointer touches inside lampRect toggle the lamp, and only on ACTION_DOWN, so
		// one tap toggles once.
		if (event.getPointerCount() == 1 && event.getX() > lampRect.left && event.getX() < lampRect.right && event.getY() > lampRect.top && event.getY() < lampRect.bottom)
		{
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
			{
				lampListener.onLampClick();
				currentLampIcon = (currentLampIcon == lampBrightIcon ? lampDarkIcon : lampBrightIcon);
				// Flips the label between the two strings; equals compares content, not identity.
				lampText = (lampText.equals(closeLampText) ? openLampText : closeLampText);
				this.invalidate();
			}
		}
		else
		{
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					// 主点按下
					pointerCount = 1;
					break;
				case MotionEvent.ACTION_UP:
					// 最后一个触点离开屏幕
					pointerCount = 0;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					pointerCount--;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
					oldDistance = CommonUtils.spacing(event);
					pointerCount++;
					break;
				case MotionEvent.ACTION_MOVE:
					// oldDistance stays fixed during the pinch, so every move beyond the 50 dp
					// threshold fires the callback again.
					if (pointerCount >= 2)
					{
						newDistance = CommonUtils.spacing(event);
						Log.e("test**********newDist", "" + newDistance);
						Log.e("test*******oldDist", "" + oldDistance);
						// 放大
						if (newDistance > oldDistance + (int) ResUtil.dp2px(getContext(), 50))
						{
							zoomListener.onZoomIn();
						}
						// 缩小
						else if (newDistance < oldDistance - (int) ResUtil.dp2px(getContext(), 50))
						{
							zoomListener.onZoomOut();
						}
					}
					break;
			}
		}

		// Every touch, lamp taps included, still goes to the parent handler.
		return super.onTouchEvent(event);
	}

	@Override
	public synchronized void updateFramingRect()
	{
		super.updateFramingRect();

		// Edits the rect from getFramingRect in place after the library has computed it. It
		// becomes a borderWidth by borderHeight box, centered horizontally, with its top at
		// borderTop.
		if (!isBitmapEmpty(borderIcon))
		{
			Rect frame = getFramingRect();
			// With width 1080 and borderWidth 735, left is (1080 - 735) / 2 = 172 after integer
			// division.
			frame.left = (getWidth() - borderWidth) / 2;
			frame.top = borderTop;
			frame.right = frame.left + borderWidth;
			frame.bottom = frame.top + borderHeight;
		}
	}
}
