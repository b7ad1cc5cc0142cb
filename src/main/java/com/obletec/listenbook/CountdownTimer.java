/*
 * Counts down to an end time on the uptime clock by posting itself to a Handler once a second.
 * Each tick passes the remaining milliseconds to the callback's seekTo; at the end it clears
 * running and passes itself to the callback's setListener. pause drops the pending tick, and
 * release also drops the handler and callback, so start must not be called after release.
 */
package com.obletec.listenbook;

import android.os.Handler;
import android.os.SystemClock;

public final class CountdownTimer implements Runnable
{
	private Handler handler;
	private long endTime;
	private boolean running = false;
	private boolean scheduled = false;

	private long remainingMillis;

	private PlaybackController callback;

	public CountdownTimer()
	{
		handler = new Handler();
	}

	public final void setCallback(PlaybackController cb)
	{
		callback = cb;
	}

	public final void start(long timeRemainingMillis)
	{
		long currentUptimeMillis = SystemClock.uptimeMillis();
		running = true;
		endTime = currentUptimeMillis + timeRemainingMillis;
		// Keeps a single tick chain: calling start again only moves endTime.
		if (!scheduled)
		{
			handler.postDelayed(this, 1000);
			scheduled = true;
		}
	}

	public final void stop()
	{
		endTime = 0;
		running = false;
		if (callback != null)
		{
			callback.start();
		}
	}

	@Override
	public final void run()
	{
		scheduled = false;
		// stop sets endTime to 0, so a tick still pending after stop ends the chain here.
		if (endTime == 0)
		{
			return;
		}

		long currentUptimeMillis = SystemClock.uptimeMillis();
		remainingMillis = endTime - currentUptimeMillis;
		if (endTime > currentUptimeMillis)
		{
			handler.postDelayed(this, 1000);
			scheduled = true;
			if (callback != null)
			{
				callback.seekTo(remainingMillis);
			}
		}
		else
		{
			running = false;
			if (callback != null)
			{
				callback.setListener(this);
			}
		}
	}

	public final void pause()
	{
		if (handler != null)
		{
			handler.removeCallbacks(this);
			scheduled = false;
		}
	}

	public final void release()
	{
		pause();
		handler = null;
		callback = null;
	}
}
