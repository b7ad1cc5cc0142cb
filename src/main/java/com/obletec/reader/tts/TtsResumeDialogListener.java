/*
 * Button handler that allows a reconnect attempt, dismisses the dialog and stops the player.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 对话框回调，设置重试标志后停止播放
 *
 */
final class TtsResumeDialogListener implements CommonReaderDialog.DialogClickListener
{
	final TTSPlayer owner;

	TtsResumeDialogListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog)
	{
		owner.canRetryConnect = true;
		dialog.dismiss();
		owner.stop();
	}
}
