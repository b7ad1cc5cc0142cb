/*
 * Countdown that ticks on a Handler once per second. It reports the remaining time to a callback
 * until the deadline passes, then reports completion. schedule sets the deadline relative to
 * uptime and posts a first tick only when none is pending, so rescheduling moves the deadline
 * without stacking ticks.
 */
package com.obletec.reader.tts;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 倒计时定时器，用于定时关闭TTS播放
 *
 */
public final class TtsCountdownTimer implements Runnable
{
	private Handler handler;
	private TtsTimerCallback callback;
	private boolean active = false;
	private long deadline;
	private long remaining;
	private boolean scheduled;

	public TtsCountdownTimer()
	{
		// The no-argument Handler binds to the calling thread's Looper, so construct this on a
		// thread that has one.
		handler =new Handler();
	}

	/**
	 * 设置倒计时回调
	 * @param cb 回调接口实例
	 */
	public final void setCallback(final TtsTimerCallback cb)
	{
		callback = cb;
	}

	/**
	 * 启动倒计时
	 *
	 * @param delayMillis 倒计时时长（毫秒）
	 */
	public final void schedule(final long delayMillis)
	{
		final long now = SystemClock.uptimeMillis();
		active = true;
		deadline = now + delayMillis;
		if (!scheduled)
		{
			handler.postDelayed(this, 1000L);
			scheduled = true;
		}
	}

	@Override
	public final void run()
	{
		scheduled = false;
		// A zero deadline ends the tick chain without calling back.
		if (deadline == 0)
		{
			return;
		}

		final long now = SystemClock.uptimeMillis();
		remaining = deadline - now;

		if (deadline > now)
		{
			handler.postDelayed(this, 1000L);
			scheduled = true;
			if (callback != null)
			{
				callback.onProgress(remaining);
			}
		}
		else
		{
			active = false;
			if (callback != null)
			{
				callback.onFinished();
			}
		}
	}

	/**
	 * 取消倒计时并移除所有回调
	 */
	public final void cancel()
	{
		if (handler != null)
		{
			handler.removeCallbacks(this);
			scheduled = false;
		}
	}

	/**
	 * 释放定时器资源
	 */
	public final void release()
	{
		handler = null;
		callback = null;
	}
}
