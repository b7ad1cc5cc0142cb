/*
 * When a role is picked in the selector, schedules the controls to hide and checks the voice role
 * by id. The statistics report is sent only when the click is not throttled as rapid.
 */
package com.obletec.reader.tts;

import com.obletec.utils.ClickThrottle;
import com.obletec.utils.analytics.StatisticsReporter;

/**
 * 角色选择监听器，用户选择角色后触发播放和角色校验
 *
 */
final class TtsRoleSelectListener implements TTSRolesSelector.RoleModeListener
{
	final TTSPlayer owner;

	TtsRoleSelectListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onModeChanged(final int roleId)
	{
		owner.scheduleHideControls();
		owner.checkVoiceRole(roleId);

		if (!ClickThrottle.isRapidClick())
		{
			StatisticsReporter.reportRoleAction(String.valueOf(roleId), "", owner.bookId, owner.chapterId);
		}
	}
}
