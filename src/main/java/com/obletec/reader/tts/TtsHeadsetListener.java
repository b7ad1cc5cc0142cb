/*
 * Maps headset state changes onto the player. State 0 pauses playback and calls the view's
 * onPermissionDenied(true), state 1 calls onPermissionDenied(false), and other states are ignored.
 */
package com.obletec.reader.tts;

/**
 * 耳机插拔状态监听器，处理音频路由变化
 *
 */
final class TtsHeadsetListener implements HeadSetPlugListener.HeadSetStateListener
{
	final TTSPlayer owner;

	TtsHeadsetListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onStateChanged(final int state)
	{
		switch (state)
		{
			case 0:
				owner.pause();
				if (owner.ttsView != null)
				{
					owner.ttsView.onPermissionDenied(true);
				}

				break;
			case 1:
				if (owner.ttsView != null)
				{
					owner.ttsView.onPermissionDenied(false);
				}

				break;
			default:
				break;
		}
	}
}
