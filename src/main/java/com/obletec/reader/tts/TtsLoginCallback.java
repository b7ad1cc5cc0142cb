/*
 * Login task registered by TtsRoleConfirmListener. On success it runs the player's login handler
 * and then sets the pending step to ROLE_SWITCH. A later matching successful catalog result will
 * therefore resume playback and show the subscribe-success toast. Error and cancel both clear the
 * role cache, show the login-failure text with retry and schedule the controls to hide.
 */
package com.obletec.reader.tts;

import com.obletec.reader.R;
import com.obletec.reader.callback.ReaderTask;

/**
 * 登录回调，成功后处理待执行的角色切换步骤
 *
 */
final class TtsLoginCallback extends ReaderTask
{
	final TtsRoleConfirmListener confirmListener;

	TtsLoginCallback(final TtsRoleConfirmListener listener)
	{
		confirmListener = listener;
	}

	@Override
	public final void execute()
	{
		TTSPlayer.onLoginSuccess(confirmListener.owner);
		confirmListener.owner.pendingErrorCode = PendingStep.ROLE_SWITCH;
	}

	@Override
	public final void onError(final String error)
	{
		if (confirmListener.owner.voiceRoleManager != null)
		{
			confirmListener.owner.voiceRoleManager.clearCache();
		}

		TTSPlayer.showErrorAndRetryFor(confirmListener.owner, confirmListener.owner.context.getString(R.string.tts_login_fail));
		confirmListener.owner.scheduleHideControls();
	}

	@Override
	public final void onCancel()
	{
		if (confirmListener.owner.voiceRoleManager != null)
		{
			confirmListener.owner.voiceRoleManager.clearCache();
		}

		TTSPlayer.showErrorAndRetryFor(confirmListener.owner, confirmListener.owner.context.getString(R.string.tts_login_fail));
		confirmListener.owner.scheduleHideControls();
	}
}
