/*
 * Receives the speech engine's init result. A nonzero code, while the player still holds an init
 * listener, is stored as the error code, reported and shown in a toast.
 */
package com.obletec.reader.tts;

import com.obletec.reader.R;
import com.obletec.utils.ToastUtil;
import com.iflytek.cloud.InitListener;

/**
 * TTS 引擎初始化回调，根据错误码处理合成器初始化结果
 *
 */
final class TtsInitListener implements InitListener
{
	final TTSPlayer owner;

	TtsInitListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onInit(final int code)
	{
		if (owner.initListener != null)
		{
			if (code != 0)
			{
				owner.errorCode = code;
				TTSPlayer.reportPlayError(owner, "startSpeaking() error " + code);
				ToastUtil.showToast(owner.context, owner.context.getString(R.string.tts_error) + code);
			}
		}
	}
}
