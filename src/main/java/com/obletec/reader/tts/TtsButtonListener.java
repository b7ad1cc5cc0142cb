/*
 * Switches between default and high-quality TTS on reader actions. The default action resets state
 * and stops playback when focus was not requested or a restart is underway, then refreshes the UI.
 * The high-quality action runs only when jump info exists: it hides the TTS view, restarts speech
 * if playing and records an event.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * TTS 按钮状态变化回调，处理默认TTS与高品质TTS切换
 *
 */
final class TtsButtonListener implements TtsActionCallback
{
	final TTSPlayer owner;

	TtsButtonListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onActionChanged(final ReaderAction action)
	{
		switch (action)
		{
			case DEFAULTTTS:
				// If neither condition holds, only the UI refresh below runs.
				if (!owner.isAudioFocusRequested || owner.isRestarting)
				{
					TTSPlayer.resetCommonState(owner);

					if (owner.ttsView != null)
					{
						owner.ttsView.hideChooser();
					}

					TTSPlayer.stopIfPlaying(owner);
				}

				owner.refreshUi();
				break;

			case HQTTS:
				if (owner.hasJumpInfo())
				{
					TTSPlayer.queryPubReadingNum(owner);

					if (owner.ttsView != null)
					{
						owner.ttsView.setPlayingState(false, false);
						owner.ttsView.setVisibility(View.GONE);
					}

					if (owner.readerCallback != null && owner.isPlaying())
					{
						if (owner.ttsView != null)
						{
							owner.ttsView.stopAll();
						}

						TTSPlayer.startSpeakingNow(owner, true);
					}

					PerformanceTracker.trackEvent(owner.context, "bookReaderPage_startReading_chooseListenBook");
				}
				break;

			default:
				break;
		}
	}
}
