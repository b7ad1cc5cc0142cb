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
					owner.readerCallback.resolvePage(owner.ttsEngine != null ? owner.ttsEngine.page : null);
		}

		return page;
	}

	@Override
	public final void release()
	{
		TTSPlayer.resetVoiceFlags(owner);

		if (owner.readerCallback != null)
		{
			TTSPlayer.clearPendingSpeech(owner);
			owner.readerCallback.onStop();
			owner.readerCallback.setActive(false);
		}
	}
}
