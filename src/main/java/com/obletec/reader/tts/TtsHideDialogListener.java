/*
 * On click, pauses playback through the shared TtsManager instance obtained from the player's
 * context, then dismisses the dialog.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 隐藏TTS对话框回调，暂停管理器并关闭对话框
 *
 */
final class TtsHideDialogListener implements CommonReaderDialog.DialogClickListener
{
	final TTSPlayer owner;

	TtsHideDialogListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog)
	{
		TtsManager.getInstance(owner.context).pausePlayback();
		dialog.dismiss();
	}
}
