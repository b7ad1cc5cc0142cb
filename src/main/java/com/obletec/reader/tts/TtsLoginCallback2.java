/*
 * Login task tied to TtsRoleDialogListener. On success it calls onLoginSuccess and only then sets
 * the pending step to ROLE_SWITCH, so that value is the one left in place. On error or cancel it
 * clears the role cache and falls back to retry with the login-failure text.
 */
package com.obletec.reader.tts;

import com.obletec.reader.R;
import com.obletec.reader.callback.ReaderTask;

/**
 * 登录回调，成功后触发角色切换流程
 *
 */
final class TtsLoginCallback2 extends ReaderTask
{
	final TtsRoleDialogListener owner;

	TtsLoginCallback2(final TtsRoleDialogListener parent)
	{
		owner = parent;
	}

	@Override
	public final void execute()
	{
		TTSPlayer.onLoginSuccess(owner.owner);
		owner.owner.pendingErrorCode = PendingStep.ROLE_SWITCH;
	}

	@Override
	public final void onError(final String error)
	{
		if (owner.owner.voiceRoleManager != null)
		{
			owner.owner.voiceRoleManager.clearCache();
		}

		TTSPlayer.showErrorAndRetryFor(owner.owner, owner.owner.context.getString(R.string.tts_login_fail));
		owner.owner.scheduleHideControls();
	}

	@Override
	public final void onCancel()
	{
		if (owner.owner.voiceRoleManager != null)
		{
			owner.owner.voiceRoleManager.clearCache();
		}

		TTSPlayer.showErrorAndRetryFor(owner.owner, owner.owner.context.getString(R.string.tts_login_fail));
		owner.owner.scheduleHideControls();
	}
}
