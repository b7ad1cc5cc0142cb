/*
 * Restart button handler. It shows loading and dismisses the dialog. It resumes speech if speech
 * is active and no stop is pending, and otherwise plays the current page. It then schedules the
 * controls to hide and stops the view's playback.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 重新开始对话框回调，重新开始播放
 *
 */
final class TtsRestartDialogListener implements CommonReaderDialog.DialogClickListener
{
	final TTSPlayer owner;

	TtsRestartDialogListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog)
	{
		owner.showLoadingView();
		dialog.dismiss();
		if (!owner.isPendingStop && owner.isSpeaking)
		{
			owner.resumePlay();
		}
		else
		{
			owner.playCurrentPage();
		}

		owner.scheduleHideControls();

		if (owner.ttsView != null)
		{
			owner.ttsView.stopPlayback();
		}
	}
}
