/*
 * Role dialog handler that pauses synthesis and dismisses the dialog first. It starts login
 * through TtsLoginCallback2 if permission is missing or the role is null. If a role was given, it
 * opens that role's subscribe page, even while login is also under way.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.reader.bridge.ReaderService;

/**
 * 角色切换对话框回调，用户确认后切换角色
 *
 */
final class TtsRoleDialogListener implements CommonReaderDialog.DialogClickListener
{
	final TtsCatalogInfo role;
	final TTSPlayer owner;

	TtsRoleDialogListener(final TTSPlayer instance, final TtsCatalogInfo info)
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
		if (!MainRouter.getUserPermission(AppConfig.getContext())
				|| role == null)
		{
			if (ReaderService.getInstance() != null)
			{
				ReaderService.getInstance().registerListener(owner.context, new TtsLoginCallback2(this));
			}
		}

		if (role != null)
		{
			TTSPlayer.onRoleSwitchNeeded(owner, role.subscribePageUrl);
		}
	}
}
