/*
 * When the interruption dialog is cancelled, marks reconnecting as allowed and stops the TTSPlayer
 * reached through the creating listener.
 */
package com.obletec.reader.tts;

import android.content.DialogInterface;

/**
 * 中断对话框取消监听，用户点击取消后停止播放
 *
 */
final class TtsCancelListener implements DialogInterface.OnCancelListener
{
	final TtsDialogCreatedListener dialogListener;

	TtsCancelListener(final TtsDialogCreatedListener listener)
	{
		dialogListener = listener;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		dialogListener.owner.canRetryConnect = true;
		dialogListener.owner.stop();
	}
}
