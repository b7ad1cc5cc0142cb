/*
 * Host callbacks for the player. getPlayer resolves the page element for the engine's current
 * chapter, passing null when no engine exists and returning null without a reader callback.
 * release resets voice flags and, with a reader callback, clears speaking, stops highlighting and
 * reports not playing.
 */
package com.obletec.reader.tts;

import com.obletec.reader.content.PageElement;

/**
 * 提供当前朗读页面并处理释放
 *
 */
final class TtsSpeakerProvider implements TtsControlHost
{
	final TTSPlayer owner;

	TtsSpeakerProvider(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final PageElement getPlayer()
	{
		PageElement page = null;
		if (owner.readerCallback != null)
		{
			page =
					owner.readerCallback.resolvePageElement(owner.ttsEngine != null ? owner.ttsEngine.currentChapter : null);
		}

		return page;
	}

	@Override
	public final void release()
	{
		TTSPlayer.resetVoiceFlags(owner);

		if (owner.readerCallback != null)
		{
			TTSPlayer.clearSpeaking(owner);
			owner.readerCallback.stopHighlight();
			owner.readerCallback.onPlayingChanged(false);
		}
	}
}
