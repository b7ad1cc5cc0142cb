/*
 * Cancelling the dialog clears the role cache when a role manager is present, falls back to
 * error-and-retry without a message, and schedules hiding of the controls.
 */
package com.obletec.reader.tts;

import android.content.DialogInterface;

/**
 * 对话框取消回调，清除缓存后继续播放
 *
 */
final class TtsCancelListener3 implements DialogInterface.OnCancelListener
{
	final TtsDialogCreatedListener3 owner;

	TtsCancelListener3(final TtsDialogCreatedListener3 parent)
	{
		owner = parent;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		if (owner.owner.voiceRoleManager != null)
		{
			owner.owner.voiceRoleManager.clearCache();
		}

		TTSPlayer.showErrorAndRetryFor(owner.owner, null);
		owner.owner.scheduleHideControls();
	}
}
