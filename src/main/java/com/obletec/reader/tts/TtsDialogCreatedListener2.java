/*
 * Hooks the created dialog's underlying Dialog so that cancelling it runs TtsCancelListener2,
 * which clears the role cache and shows retry.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 对话框创建回调，注册取消监听
 *
 */
final class TtsDialogCreatedListener2 implements CommonReaderDialog.DialogCreatedListener
{
	final TTSPlayer owner;

	TtsDialogCreatedListener2(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onDialogCreated(final CommonReaderDialog dialog)
	{
		dialog.getDialog().setOnCancelListener(new TtsCancelListener2(this));
	}
}
