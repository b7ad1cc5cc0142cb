/*
 * Cancel button of the role confirmation dialog. It pauses synthesis, clears the role cache,
 * dismisses the dialog and falls back to error-and-retry. It then reports a button click tagged
 * "0" with the book and chapter ids.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.analytics.StatisticsReporter;

/**
 * 角色确认对话框取消回调，清除缓存后继续播放
 *
 */
final class TtsCancelRoleListener implements CommonReaderDialog.DialogClickListener
{
	final TTSPlayer owner;

	TtsCancelRoleListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog)
	{
		if (owner.synthesizer != null)
		{
			owner.synthesizer.pauseSpeaking();
		}

		if (owner.voiceRoleManager != null)
		{
			owner.voiceRoleManager.clearCache();
		}

		dialog.dismiss();
		TTSPlayer.showErrorAndRetryFor(owner, null);
		owner.scheduleHideControls();
		StatisticsReporter.reportButtonClick("0", null, owner.bookId, owner.chapterId);
	}
}
