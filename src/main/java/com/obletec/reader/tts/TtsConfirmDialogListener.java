/*
 * Confirm handler for a role-switch dialog. It stops the TTS view and sets its mode to the current
 * voice type. When restart is set, it marks the view playing and opens listening unless settings
 * are shown. It then checks and resumes playback and dismisses the dialog.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 角色切换确认对话框回调，确认后切换角色并可选重新开始
 *
 */
final class TtsConfirmDialogListener implements CommonReaderDialog.DialogClickListener
{
	final TTSPlayer owner;
	final boolean restart;

	TtsConfirmDialogListener(final TTSPlayer instance, final boolean needRestart)
	{
		owner = instance;
		restart = needRestart;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog)
	{
		if (owner.ttsView != null)
		{
			owner.ttsView.stopPlayback();
			owner.ttsView.setMode(owner.voiceType);

			if (restart)
			{
				owner.ttsView.setPlayingState(true, false);

				if (!owner.ttsView.isSettingShown())
				{
					owner.ttsView.openListening(owner.hasJumpInfo());
				}

				owner.scheduleHideControls();
			}
		}

		TTSPlayer.checkAndResumeFor(owner, true, true);
		dialog.dismiss();
	}
}
