/*
 * Confirm handler for the interruption dialog. It forbids reconnecting and dismisses the dialog.
 * When a reader callback exists, it clears speaking, stops highlighting and reports playback as
 * stopped.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 播放中断对话框确认回调，停止播放
 *
 */
final class TtsStopDialogListener implements CommonReaderDialog.DialogClickListener
{
	final TTSPlayer owner;

	TtsStopDialogListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog)
	{
		owner.canRetryConnect = false;
		dialog.dismiss();

		if (owner.readerCallback != null)
		{
			TTSPlayer.clearSpeaking(owner);
			owner.readerCallback.stopHighlight();
			owner.readerCallback.onPlayingChanged(false);
		}
	}
}
