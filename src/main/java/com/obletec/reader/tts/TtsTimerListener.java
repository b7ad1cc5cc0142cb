/*
 * Connects the countdown timer to the player: each tick updates the view's timer text, and
 * completion stops playback, resets the timer and hides loading.
 */
package com.obletec.reader.tts;

/**
 * 定时关闭倒计时回调
 *
 */
final class TtsTimerListener implements TtsTimerCallback
{
	final TTSPlayer owner;

	TtsTimerListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onProgress(final long remainingMs)
	{
		if (owner.ttsView != null)
		{
			owner.ttsView.updateTimerText(remainingMs);
		}
	}

	@Override
	public final void onFinished()
	{
		owner.stop();
		owner.resetTimer();
		owner.hideLoadingView();
	}
}
