/*
 * A ProgressBar subclass that draws its own round gauge. It draws a full track ring, then an arc
 * starting at the top whose sweep is progress over max of 360 degrees, then a grey centre icon
 * picked by mStyle: a triangle path or two vertical bars. Colours, stroke widths and radius come
 * from styled attributes in the constructor, falling back to dp defaults. onMeasure sizes the view
 * from the radius unless the size is exact, and setStyle swaps the icon and redraws.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.renvilia.reader.ui.R;

public class CustomCircleProgress extends ProgressBar {
	
	public CustomCircleProgress(Context context) {
		this(context, null);
	}
	
	public CustomCircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomCircleProgress);
		
		// Indexes are positions in the CustomCircleProgress styleable array. Each read falls back
		// to the value already set by the field initializers, which run after super() and before
		// this constructor body.
		mTrackColor = typedArray.getColor(0,
				mTrackColor);
		mProgressColor = typedArray.getColor(
				1, mProgressColor);
		
		// getDimension returns pixels as a float, and the cast truncates any fraction.
		mTrackWidth = (int) typedArray.getDimension(3, mTrackWidth);
		mProgressWidth = (int) typedArray.getDimension(2, mProgressWidth);
		
		mRadius = (int) typedArray.getDimension(4,
				mRadius);
		typedArray.recycle();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		// The icon triangle is built once around the circle centre (mRadius, mRadius), in the
		// shifted coordinates onDraw uses. With a 30px radius and density 1, its corners are
		// (28,26), (28,34) and (34,30), a right-pointing triangle shifted 2px left.
		path = new Path();
		int offset1 = dpToPx(2);
		int offset2 = dpToPx(4);
		int offset3 = dpToPx(6);
		{
			path.moveTo(mRadius - offset1, mRadius - offset2);
			path.lineTo(mRadius - offset1, mRadius + offset2);
			path.lineTo(mRadius + offset3 - offset1, mRadius);
			path.lineTo(mRadius - offset1, mRadius - offset2);
		}
	}
	
	private int mTrackColor = 0xFFD3D6DA;
	private int mProgressColor = 0xFFFC00D1;
	
	/**
	 * Pixel defaults converted from dp; the constructor may replace them from attributes.
	 */
	private int mProgressWidth = dpToPx(2);
	private int mTrackWidth = dpToPx(2);
	
	private int mRadius = dpToPx(30);
	
	private Paint paint;
	private Path path;
	/**
	 * Style.CHECK draws the triangle path; any other value draws the two bars.
	 */
	private int mStyle = Style.CHECK;
	private int mIconStrokeWidth = dpToPx(2);
	
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthModel = MeasureSpec.getMode(widthMeasureSpec);
		int heightModel = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// The wider stroke is added once to the diameter because half of it spills past the circle
		// on each side. For example, radius 60px, stroke 4px and no padding give 124px.
		int layoutWidth = Math.max(mProgressWidth, mTrackWidth);
		
		// Only non-exact specs are replaced, so AT_MOST and UNSPECIFIED both become a fixed size
		// that ignores the parent's limit.
		if (heightModel != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					getPaddingTop() + getPaddingBottom() + mRadius * 2 + layoutWidth,
					MeasureSpec.EXACTLY);
		}
		
		if (widthModel != MeasureSpec.EXACTLY) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					getPaddingLeft() + getPaddingRight() + mRadius * 2 + layoutWidth,
					MeasureSpec.EXACTLY);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Shifting by half the wider stroke keeps the ring's outer edge inside the padding. A 4px
		// stroke moves the origin 2px right and down.
		float strokeInset = Math.max(mProgressWidth, mTrackWidth) / 2f;
		canvas.translate(getPaddingLeft() + strokeInset, getPaddingTop() + strokeInset);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(mTrackColor);
		paint.setStrokeWidth(mTrackWidth);
		canvas.drawCircle(mRadius, mRadius, mRadius, paint);
		
		paint.setColor(mProgressColor);
		paint.setStrokeWidth(mProgressWidth);
		// The 1.0f factor forces float division. Progress 25 of max 100 gives 90 degrees, drawn
		// clockwise from -90, the top of the circle.
		float sweepAngle = (getProgress() * 1.0f / getMax()) *
				360.0f;
		
		// Use drawArc to simulate the circular progress bar
		canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2),
				-90, sweepAngle, false, paint);
		
		if (mStyle == Style.CHECK) {
			paint.setColor(Color.parseColor("#969FA9"));
			paint.setStrokeWidth(mIconStrokeWidth);
			canvas.drawPath(path, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dpToPx(3));
			paint.setColor(Color.parseColor("#969FA9"));
			// Pause bars sit at one third and two thirds of the diameter and run from one third to
			// two thirds of its height. Radius 30 gives x=20 and x=40 with y from 20 to 40;
			// integer division truncates.
			canvas.drawLine(mRadius * 2 / 3, mRadius * 2 / 3, mRadius * 2 / 3, mRadius * 2 * 2 / 3,
					paint);
			canvas.drawLine(mRadius * 2 - mRadius * 2 / 3, mRadius * 2 / 3, mRadius * 2 - mRadius *
					2 / 3, mRadius * 2 * 2 / 3, paint);
		}
		
		canvas.restore();
	}
	
	/**
	 * Scales by display density and truncates, so 3dp at density 2.5 becomes 7px.
	 */
	private int dpToPx(int dp) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	public final void setStyle(final int style) {
		this.mStyle = style;
		// Schedules a redraw so the new icon shows.
		invalidate();
	}
	
	/**
	 * Integer constants accepted by setStyle.
	 */
	public static final class Style {
		public static final int CHECK = 1;
		public static final int PAUSE = 2;
		private static final int[] VALUES = new int[] {
				CHECK, PAUSE
		};
		
		protected Style() {
		}
	}
}
