/*
 * Bottom bar mode change handler that stores the new value as voice speed, resets playback flags
 * and replays, then saves and reports the voice settings. The synthesizer must be non-null, as its
 * play state is read unconditionally.
 */
package com.obletec.reader.tts;

/**
 * 播放状态变化监听器，语速等参数变更后重启播放
 *
 */
final class TtsStateListener implements TtsBottomBar.ModeChangeListener
{
	final TTSPlayer owner;

	TtsStateListener(final TTSPlayer instance)
	{
		owner = instance;
	}

	@Override
	public final void onModeChanged(final int newMode)
	{
		owner.scheduleHideControls();
		TTSPlayer.resetPlaybackFlags(owner);
		owner.voiceSpeed = newMode;
		owner.replay();
		String state = owner.synthesizer.getParameter("tts_play_state");

		if (!owner.isSpeaking && !"2".equals(state))
		{
			"0".equals(state);
		}

		owner.saveVoiceSettings();
		owner.reportVoiceSettings();
	}
}
