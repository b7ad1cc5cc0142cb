/*
 * An abstract base for a page indicator built from a seek bar, a page-number text and a tip label.
 * When built in code, the class inflates its own layout, sets full-width bottom-centered
 * FrameLayout parameters and runs init. When built from XML, init runs in onFinishInflate. init
 * binds the views, caches the seek bar's max and calls the subclass hook that attaches the seek
 * listener. adjustTip moves the tip over the thumb using the screen width given to setScreenSize.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;

public abstract class AbsScrollableIndicatorBar extends RelativeLayout
{
	protected TextView mTextView;
	protected SeekBar mSeekBar;
	/**
	 * Set by setTotalPageCount but not read here; it is kept for subclasses.
	 */
	protected int mTotalPage;
	/**
	 * This is cached once in init; adjustTip reads getMax directly, so a later change to the seek
	 * bar's max is not reflected here.
	 */
	protected int mMax = 0;
	protected ScrollChangedObserver mObserver;
	/**
	 * The right bound for the tip in adjustTip; it stays 0 until setScreenSize is called.
	 */
	protected int mDispWidth;
	protected float mDensity;
	protected TextView mTip;
	protected final static String TAG = "ScrollableIndicatorBar";

	public interface ScrollChangedObserver
	{
		void notifyScrollChange(int curr, int total);
	}

	public AbsScrollableIndicatorBar(Context context)
	{
		super(context);
		// Full width, wrapped height, pinned to bottom center; these parameters take effect only
		// when the parent is a FrameLayout.
		FrameLayout.LayoutParams DEFAULT_PARAMS = new FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bookreader_scrollable_indicatorbar, this, true);
        this.setLayoutParams(DEFAULT_PARAMS);
        init();
	}

	/**
	 * This path does not run init; onFinishInflate does it once the children exist.
	 */
	public AbsScrollableIndicatorBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		init();
	}

	private void init()
	{
		mTextView = (TextView) findViewById(R.id.seek_control_panel_curr_page);
		mSeekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
		mTip = (TextView) findViewById(R.id.seekbar_tips_text);
		mMax = mSeekBar.getMax();
		
		// This runs after mSeekBar is assigned; when called from the first constructor, the
		// subclass's field initializers have not yet run.
		setSeekBarChangeListener();
		
		// The padding override applies only at API level 7 exactly; every other level keeps the
		// layout's own padding.
		if(Build.VERSION.SDK_INT == 7)
		{
			mSeekBar.setPadding((int)getResources().getDimension(R.dimen.seek_bar_padding_left), 0, (int)getResources().getDimension(R.dimen.seek_bar_padding_right), 0);
		}
	}

	/** Set the total page count of the current content */
	public void setTotalPageCount(int max)
	{
		mTotalPage = max;
	}
	

    public void registerScrollableIndicatorBarObserver(ScrollChangedObserver ob)
    {
        mObserver = ob;
    }
    
	/**
	 * 调整seek tip(显示当前页数）的位置
	 * @param prg 当前进度
	 */
	protected final void adjustTip(int prg)
	{
		// Example: padding 15, thumb offset 5 gives left 20. A seek bar 400 wide
		// gives a track 360 wide. prg 50 of max 100 gives left 200. A tip 60 wide gives margin
		// 170, clamped to 0..mDispWidth-60. This needs a nonzero max, setScreenSize called first,
		// and completed layout.
		int left = mSeekBar.getPaddingLeft() + mSeekBar.getThumbOffset();
		int width = mSeekBar.getWidth() - 2 * left;

		int tipWidth = mTip.getWidth();

		// The product comes before the division to keep precision, and the integer division
		// truncates: width 361, prg 1 and max 100 give 3.
		left += width * prg / mSeekBar.getMax();

		int leftMargin = left - tipWidth / 2;

		int maxLeftMargin = mDispWidth - tipWidth;

		if (leftMargin < 0)
			leftMargin = 0;
		// This check runs last, so if the tip is wider than mDispWidth the margin ends up
		// negative.
		if (leftMargin > maxLeftMargin)
			leftMargin = maxLeftMargin;

		NLog.d(TAG, "tipLeftMargin: " + leftMargin);
		RelativeLayout.LayoutParams tipLp = (RelativeLayout.LayoutParams) mTip.getLayoutParams();
		// Only the left margin changes; the other three are copied back unchanged.
		tipLp.setMargins(leftMargin, tipLp.topMargin, tipLp.rightMargin, tipLp.bottomMargin);
		mTip.setLayoutParams(tipLp);
	}
	
	/**Set the dimension of the screen*/
	public void setScreenSize(int w, float density)
	{
		mDispWidth = w;
		mDensity = density;
	}
	
	/**
	 * The subclass must attach its listener to mSeekBar here; it is called once from init.
	 */
	protected abstract void setSeekBarChangeListener();
}
