/*
 * Shows the reading percent, the clock text and a share hint in three child text views. These are
 * looked up after inflation, and the setters only change their text, color or visibility.
 */
package com.renvilia.reader.ui.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

/**
 * 阅读状态栏：显示阅读进度，当前时间
 */
public class ReadingStatusBar extends RelativeLayout
{
	private TextView mPercentViewer;
	private TextView mTimeViewer;
	private TextView mShareHint; 

	public ReadingStatusBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Every setter uses these lookups, so calling a setter before inflation finishes dereferences
	 * null.
	 */
	@Override
	protected void onFinishInflate()
	{
		mPercentViewer = (TextView) findViewById(R.id.reading_percent);
		mTimeViewer = (TextView) findViewById(R.id.reading_clock);
		mShareHint =  (TextView) findViewById(R.id.share_hint);
	}

	/**
	 * 设定进度指示
	 * 
	 * @param percent
	 *            阅读进度百分比
	 * @param pageInRsp
	 *            未使用
	 */
	public void setPageIndicator(String percent, int pageInRsp)
	{
		// The sign is appended here, so a value of "42" shows as "42%"; callers pass the number
		// alone.
		mPercentViewer.setText(percent+ "%");
	}

	/**
	 * 更新时间
	 * 
	 * @param currentTime
	 *            当前时间
	 */
	public void updateTime(String currentTime)
	{
		mTimeViewer.setText(currentTime);
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param color
	 *            新颜色
	 */
	public void setTextColor(int color)
	{
		mPercentViewer.setTextColor(color);
		mTimeViewer.setTextColor(color);
		mShareHint.setTextColor(color);
	}

	/**
	 * 设置分享建议是否显示
	 * 
	 * @param flag 显示就为true
	 * 不显示就为false
	 */
	public void setShareHintVisible(boolean flag)
	{
		if(flag)
		{
			mShareHint.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the hint's space, so the neighbouring views stay in
			// place.
			mShareHint.setVisibility(View.INVISIBLE);
		}
	}
}
