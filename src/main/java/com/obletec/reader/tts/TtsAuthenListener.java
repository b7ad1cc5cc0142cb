/*
 * Reacts to subscription catalog results for TTSPlayer's voice. It saves progress for any catalog
 * whose flag is true, then acts only when the catalog type equals the current voice's auth type.
 * With no pending step it only shows or hides the loading view. With a pending step it clears the
 * pending code and flags, then takes one of three paths: resume or replay on success, a tip,
 * subscribe dialog or role switch on a false flag, or an error with retry.
 */
package com.obletec.reader.tts;

import android.widget.Toast;

import com.obletec.reader.R;
import com.obletec.utils.ToastUtil;

/**
 * TTS 语音包订阅认证回调
 *
 */
final class TtsAuthenListener implements TtsCatalogManager.TtsCatalogListener
{
	final TTSPlayer owner;

	TtsAuthenListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onCatalogInfo(final String catalogType, final TtsCatalogInfo catalogInfo)
	{
		// Late callbacks to a destroyed player, or to one without a role manager, are ignored.
		if (owner.isDestroyed || owner.voiceRoleManager == null)
		{
			return;
		}

		if (catalogInfo != null && catalogInfo.isFlagTrue() && owner.voiceRoleManager != null)
		{
			owner.voiceRoleManager.saveCatalogProgress(catalogType);
		}

		// Results for other catalog types stop here, so only the current voice's auth type can
		// drive playback.
		String authType = TtsVoiceConfig.getVoiceAuthType(owner.voiceType);
		if (authType == null || !authType.equals(catalogType))
		{
			return;
		}

		if (owner.pendingErrorCode == 0)
		{
			if (owner.isPlaying() && catalogInfo != null && !catalogInfo.isFlagTrue())
			{
				owner.showLoadingView();
			}
			else if (catalogInfo != null && catalogInfo.isFlagTrue())
			{
				owner.hideLoadingView();
			}

			return;
		}

		// The step is copied before it is cleared so that it can still choose the branch below.
		int pending = owner.pendingErrorCode;
		TTSPlayer.clearPendingErrorCode(owner);
		TTSPlayer.clearPendingFlags(owner);

		if (catalogInfo != null && catalogInfo.flag != null && catalogInfo.isFlagTrue())
		{
			owner.hideLoadingView();

			if (pending == PendingStep.ROLE_SWITCH)
			{
				ToastUtil.showToastWithDuration(owner.context, owner.context.getString(TtsVoiceConfig.getSubscribeSuccessRes(owner.voiceType)), Toast.LENGTH_LONG);
			}

			if (!owner.isPendingStop && owner.isSpeaking)
			{
				owner.resumePlay();
			}
			else
			{
				owner.playCurrentPage();
			}

			owner.scheduleHideControls();
		}
		else if (catalogInfo != null && catalogInfo.flag != null && catalogInfo.isFlagFalse())
		{
			// Subtracting one from both the value and the labels keeps the mapping, so pending
			// equal to ROLE_CHECK matches the first case.
			switch (pending - 1)
			{
				case PendingStep.ROLE_CHECK - 1:
					TTSPlayer.showSubscribeTipFor(owner, catalogInfo);
					break;
				case PendingStep.LOGIN - 1:
					TTSPlayer.showSubscribeDialogFor(owner, catalogInfo);
					break;
				case PendingStep.ROLE_SWITCH - 1:
					TTSPlayer.onRoleSwitchNeeded(owner, catalogInfo.subscribePageUrl);
					break;
				default:
					break;
			}
		}
		else
		{
			// A null catalog or a null flag ends here, with -1 filling the $ placeholder in the
			// error text.
			TTSPlayer.showErrorAndRetryFor(owner, owner.context.getString(R.string.tts_turn_to_default_role_authen_error).replace("$", "-1"));
			owner.scheduleHideControls();
		}
	}

	@Override
	public final void onCatalogError(final String catalogType, final String errorCode)
	{
		if (owner.isDestroyed || owner.voiceRoleManager == null || owner.pendingErrorCode == 0)
		{
			return;
		}

		String authType = TtsVoiceConfig.getVoiceAuthType(owner.voiceType);

		if (authType != null && authType.equals(catalogType))
		{
			new StringBuilder("tts:onAuthenSuccess catalogType = ").append(catalogType).append(" resultCode = ").append(errorCode);
			TTSPlayer.clearPendingErrorCode(owner);
			TTSPlayer.clearPendingFlags(owner);
			TTSPlayer.showErrorAndRetryFor(owner, owner.context.getString(TtsVoiceConfig.getDefaultRoleErrorRes(owner.voiceType)).replace("$", errorCode));
			owner.scheduleHideControls();
		}
	}
}
