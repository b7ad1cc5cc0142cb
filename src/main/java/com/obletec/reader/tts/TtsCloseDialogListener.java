/*
 * Close button handler that calls onLocalResMissing(false), dismisses the dialog, resets role
 * state and closes the TTS view's overlay when a view exists.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 关闭对话框回调，重置角色状态并关闭浮层
 *
 */
final class TtsCloseDialogListener implements CommonReaderDialog.DialogClickListener
{
	final TTSPlayer owner;

	TtsCloseDialogListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog)
	{
		owner.onLocalResMissing(false);
		dialog.dismiss();
		TTSPlayer.resetRoleState(owner);

		if (owner.ttsView != null)
		{
			owner.ttsView.closeOverlay();
		}
	}
}
