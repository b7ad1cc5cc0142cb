/*
 * Detects the soft keyboard opening or closing from changes in this layout's height and reports
 * each change to one registered listener. The constructor records the screen size. onMeasure keeps
 * the latest measure specs. onSizeChanged compares the old and new heights at an unchanged width,
 * flips the keyboard flag, notifies the listener and measures again.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

/**
 * 适应键盘出现和消失的作用布局
 * 
 */
public class AdjustResizedLayout extends RelativeLayout
{
	private boolean keyboardShown = false;

	private int widthSpec;

	private int heightSpec;

	private ResizeListener resizeListener;

	private int screenWidth;

	private int screenHeight;

	public AdjustResizedLayout(final Context context, final AttributeSet attr)
	{
		// The context is cast to Activity to read the display, so inflating this layout with any
		// other kind of context throws ClassCastException.
		super(context, attr);
		// 获取手机屏幕的宽度和高度
		Display disp = ((Activity)context).getWindowManager().getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();
	}

	public AdjustResizedLayout(final Context context, final AttributeSet attr, final int defStyle)
	{
		super(context, attr, defStyle);
		// 获取手机屏幕的宽度和高度
		Display disp = ((Activity)context).getWindowManager().getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();
	}

	@Override
	protected void onMeasure(final int ws, final int hs)
	{
		widthSpec = ws;
		heightSpec = hs;
		super.onMeasure(ws, hs);
	}

	/*
	 * 布局高度减小超过1/4屏幕高度时认为键盘出现
	 * 布局高度增大超过1/4屏幕高度时认为键盘消失
	 */
	@Override
	public void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
	{
		// Only a pure height change counts. The first layout pass (old size 0) and any change of
		// width, such as a rotation, are ignored.
		if (w == oldw && oldw != 0 && oldh != 0)
		{
			if (h < oldh)
			{
				int absHeightDifference = Math.abs(h - oldh);
				// The threshold uses integer division. For example, a screen height of 800 gives
				// 200, so a shrink of 300 px marks the keyboard shown, while a shrink of 150 px
				// returns without notifying.
				if (absHeightDifference > (screenHeight * 1 / 4))
				{
					keyboardShown = true;
				}
				else
				{
					return;
				}
			}
			else
			{
				int absHeightDifference = Math.abs(h - oldh);
				if (absHeightDifference > (screenHeight * 1 / 4))
				{
					keyboardShown = false;
				}
				else
				{
					return;
				}
			}
			if (resizeListener != null)
			{
				resizeListener.onResize(keyboardShown);
			}
			// Measures again using the specs stored by the last onMeasure, shifted by the
			// difference between the reported new size and the view's current size.
			measure(widthSpec - w + getWidth(), heightSpec - h + getHeight());
			
		}
	}

	public final void setResizeListener(final ResizeListener listener)
	{
		this.resizeListener = listener;
	}

	public final void reset()
	{
		removeAllViews();
		setBackgroundDrawable(null);
		resizeListener = null;
	}

	public interface ResizeListener
	{
		void onResize(boolean keyshow);
	}
}
