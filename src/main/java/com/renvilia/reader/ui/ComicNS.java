/*
 * Drives a ComicLivePlayerWrapper to play a comic on a canvas. It maps key and touch input to step
 * and group navigation, steps forward on a timer when auto-play is on, and can draw a page
 * counter. A caller runs start first, then update and draw each frame, and stop at the end.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalnobex.comicliveplayer.ComicLivePlayerListener;
import com.dalnobex.comicliveplayerwrapper.ComicLivePlayerWrapper;

public class ComicNS
{

	private ComicLivePlayerWrapper clpWrapper;
	private Bitmap bmp = null;
	private int width;
	private boolean autoPlay;
	private boolean showPageNum;
	private long lastFrameTime;
	private int autoPlayerInterval;
	private Paint paint;

	/**
	 * Note that the wrapper takes height before width. The defaults are a buffer of 3, auto-play
	 * off and an 800 ms interval. lastFrameTime starts at construction, so the first auto step can
	 * come as soon as auto-play is turned on.
	 */
	public ComicNS(int w, int h, Activity activity, ComicLivePlayerListener clpl)
	{
		width = w;

		try
		{
			bmp = resizeImage(activity, w, h);
			clpWrapper = new ComicLivePlayerWrapper(h, w, activity, clpl, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		
		clpWrapper.setBufferSize(3);
		
		autoPlay = false;
		showPageNum = false;
		lastFrameTime = System.currentTimeMillis();
		autoPlayerInterval = 800;
		paint = new Paint();

	}

	public void start()
	{
		clpWrapper.start();
	}
	
	public void restart(int id)
	{
		clpWrapper.restart(id);
	}

	/**
	 * Recycles the scaled bitmap and nulls it before stopping the player.
	 */
	public void stop()
	{

		if (bmp != null)
		{
			bmp.recycle();
			bmp = null;
		}

		clpWrapper.stop();

	}

	/**
	 * Steps only when more than the interval has passed. For example, with 800 ms and the last
	 * step at t=1000, an update at 1801 steps and resets the time, but one at 1800 does not.
	 */
	public void update()
	{
		if (autoPlay)
		{

			clpWrapper.update();

			if (System.currentTimeMillis() - lastFrameTime > autoPlayerInterval)
			{
				clpWrapper.nextStep();
				lastFrameTime = System.currentTimeMillis();
			}
		}
	}

	public void setAutoPlayInterval(int time)
	{
		autoPlayerInterval = time;
	}

	public void draw(Canvas c)
	{

		clpWrapper.draw(c);

		if (showPageNum)
		{
			paint.setColor(0xFFFF0000);
			paint.setTextAlign(Paint.Align.CENTER);
			// Shows "current+1/count", e.g. "1/5" for group 0 of 5, in red. It is centred at half
			// the screen width, with its baseline on the bottom edge.
			c.drawText((clpWrapper.getCurGroup() + 1) + "/" + clpWrapper.getGroupCount(), clpWrapper.getScreenWidth() >> 1, clpWrapper.getScreenHeight(), paint);
		}

	}

	public void prePage()
	{
		clpWrapper.preStep();
	}

	public void nextPage()
	{
		clpWrapper.nextStep();
	}

	/**
	 * Up and down move one step, left and right move one group, and enter selects a hot rect if
	 * there is one. Key 0 restarts playback. It always returns false, so the key is never
	 * consumed.
	 */
	public boolean keyPressed(int keyCode, KeyEvent keyEvent)
	{

		switch (keyCode)
		{

		case KeyEvent.KEYCODE_DPAD_UP:
		{
			clpWrapper.preStep();
		}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		{
			clpWrapper.nextStep();
		}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		{
			clpWrapper.preGroup();
		}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		{
			clpWrapper.nextGroup();
		}
			break;
		case KeyEvent.KEYCODE_ENTER:
		{
			if (clpWrapper.hasHotRect())
			{
				clpWrapper.selectHotRect();
			}
		}
			break;
		}

		if (keyCode == KeyEvent.KEYCODE_0)
		{
			clpWrapper.stop();
			clpWrapper.start();
		}

		return false;
	}

	/**
	 * A press on the right half steps forward and any other press steps back, including one at
	 * exactly w/2. It returns true only for ACTION_DOWN.
	 */
	public boolean touchEvent(MotionEvent event)
	{
		boolean result = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{

			if (event.getX() > (width / 2.0f))
			{
				clpWrapper.nextStep();
			}
			else
			{
				clpWrapper.preStep();
			}
			result = true;
		}

		return result;
	}

	public void release()
	{

	}

	public int getPageCount()
	{
		return clpWrapper.getGroupCount();
	}

	public int getCurPageNum()
	{
		return clpWrapper.getCurGroup();
	}

	public int jumpPage(int page)
	{
		return clpWrapper.jumpGroup(page);
	}

	public void setSoundVolume(int volume)
	{
		clpWrapper.setSoundVolume(volume);
	}

	public void setSoundEnable(boolean enable)
	{
		clpWrapper.setSoundEnable(enable);
	}

	public void setVibrateEnable(boolean vibrate)
	{
		clpWrapper.setVibrateEnable(vibrate);
	}

	public void startAutoPlay()
	{
		autoPlay = true;
	}

	public void stopAutoPlay()
	{
		autoPlay = false;
	}

	public void setDisplayMode(boolean show)
	{
		showPageNum = show;
	}

	/**
	 * Scales the drawable on each axis separately to exactly w×h, so the aspect ratio is not kept;
	 * true turns on filtering. For example, 480×800 to 240×400 uses factors 0.5 and 0.5.
	 */
	public static Bitmap resizeImage(Activity activity, int w, int h)
	{
		Bitmap BitmapOrg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.comic_wholescreen);

		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);

		return resizedBitmap;
	}

}
