/*
 * When audio focus is lost while speech is active, pauses the player and abandons the focus
 * request; idle players are left alone.
 */
package com.obletec.reader.tts;

import com.obletec.common.audiofocus.LostFocusListener;

/**
 * 音频焦点抢占回调，失去焦点时暂停播放
 *
 */
final class TtsFocusListener implements LostFocusListener
{
	final TTSPlayer owner;

	TtsFocusListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onLostFocus()
	{
		if (owner.isSpeaking)
		{
			owner.pause();
			TTSPlayer.abandonAudioFocus();
		}
	}
}
