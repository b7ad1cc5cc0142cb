/*
 * Role confirmation handler. It pauses synthesis and dismisses the dialog. It registers a
 * TtsLoginCallback when the user lacks permission or no role info exists, and opens the role's
 * subscribe page when role info exists. Both can run in one click: without permission but with a
 * role, it starts login and the role switch together.
 */
package com.obletec.reader.tts;

import com.obletec.reader.bridge.ReaderService;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;

/**
 * 角色确认对话框回调，处理切换角色操作和用户登录流程
 *
 */
final class TtsRoleConfirmListener implements CommonReaderDialog.DialogClickListener
{
	final TTSPlayer owner;
	final TtsCatalogInfo role;

	TtsRoleConfirmListener(final TTSPlayer instance, final TtsCatalogInfo info)
	{
		owner = instance;
		role = info;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog)
	{
		if (owner.synthesizer != null)
		{
			owner.synthesizer.pauseSpeaking();
		}

		dialog.dismiss();

		if (!MainRouter.getUserPermission(AppConfig.getContext()) || role == null)
		{
			if (ReaderService.getInstance() != null)
			{
				ReaderService.getInstance().registerListener(owner.context, new TtsLoginCallback(this));
			}
		}

		if (role != null)
		{
			TTSPlayer.onRoleSwitchNeeded(owner, role.subscribePageUrl);
		}
	}
}
