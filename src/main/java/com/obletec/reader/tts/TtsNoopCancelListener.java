/*
 * Cancel listener whose onCancel does nothing, so cancelling the dialog leaves player state
 * unchanged.
 */
package com.obletec.reader.tts;

import android.content.DialogInterface;

/**
 * 空操作取消监听器
 *
 */
final class TtsNoopCancelListener implements DialogInterface.OnCancelListener
{
	final TTSPlayer owner;

	TtsNoopCancelListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
	}
}
