/*
 * Forwards playback events from TtsManager to the player. Start and pause notify the jump listener
 * with TTSPLAYBUTTON only when more than 300 ms have passed since the last such event, shared
 * through lastTimeMillis. Delete resets the reader's reading state.
 */
package com.obletec.reader.tts;

import com.obletec.config.action.ReaderAction;
import java.util.Date;

/**
 * TTS 播放状态回调处理
 *
 */
final class TtsPlayListener implements TtsManager.TtsPlaybackListener
{
	final TTSPlayer owner;

	TtsPlayListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onStart()
	{
		if (owner.jumpListener != null)
		{
			final long before = owner.lastTimeMillis;
			owner.lastTimeMillis = new Date().getTime();

			// For events at 1000 and 1200 ms the gap is 200, so the second is dropped, though it
			// still updates the timestamp.
			if (owner.lastTimeMillis - before > 300L)
			{
				owner.jumpListener.onPlayStateChanged(ReaderAction.TTSPLAYBUTTON);
			}
		}
	}

	@Override
	public final void onDelete()
	{
		if (owner.readerCallback != null)
		{
			owner.readerCallback.resetReadingState();
		}
	}

	@Override
	public final void onPause()
	{
		if (owner.jumpListener != null)
		{
			TTSPlayer.logPauseEvent();
			final long before = owner.lastTimeMillis;
			owner.lastTimeMillis = new Date().getTime();

			if (owner.lastTimeMillis - before > 300L)
			{
				owner.jumpListener.onPlayStateChanged(ReaderAction.TTSPLAYBUTTON);
			}
		}
	}
}
