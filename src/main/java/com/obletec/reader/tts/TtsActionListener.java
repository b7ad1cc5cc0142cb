package com.obletec.reader.tts;

import com.obletec.config.action.ReaderAction;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * TTS播放状态监听
 */
final class TtsActionListener implements TtsControlView.PlayStateListener {
    final TTSPlayer player;

    TtsActionListener(TTSPlayer tTSPlayer) {
        this.player = tTSPlayer;
    }

    @Override
    public final void onPlayStateChanged(ReaderAction readerAction) {
        // Runs before every action, including actions that end up doing nothing.
        this.player.resetSpeechState();
        try {
            // Case numbers come from readerActionMap indexed by the action's ordinal, so they
            // depend on ReaderAction's order.
            switch (TtsSwitchMaps.readerActionMap[readerAction.ordinal()]) {
                // Cases 3 and 4 switch to the offline and online voice.
                case 3:
                    this.player.prepareSwitch();
                    this.player.reportVoiceSettings();
                    TTSPlayer.switchVoiceOnline(this.player, false);
                    return;
                case 4:
                    this.player.prepareSwitch();
                    this.player.reportVoiceSettings();
                    TTSPlayer.switchVoiceOnline(this.player, true);
                    return;
                case 5:
                    // Toggle. It needs a synthesizer, no text playback and a role manager. It
                    // stops if speaking, and otherwise resumes.
                    if (this.player.synthesizer != null && !this.player.isPlayingWithText() && this.player.voiceRoleManager != null) {
                        this.player.prepareSwitch();
                        this.player.reportVoiceSettings();
                        if (this.player.isPlaying2() && this.player.isSpeakingNow()) {
                            // Paid voices also drop their role state when stopped.
                            if (TtsVoiceConfig.isPaidVoice(this.player.voiceType)) {
                                TTSPlayer.cleanupVoiceRole(this.player);
                                if (this.player.voiceRoleManager != null) {
                                    this.player.voiceRoleManager.reset();
                                }
                            }
                            if (this.player.ttsView != null) {
                                this.player.ttsView.stopAll();
                            }
                            TTSPlayer.updateTimerState(this.player, true);
                            this.player.hideLoadingView();
                            if (this.player.readingNotifier != null) {
                                this.player.readingNotifier.notifyStop();
                                return;
                            }
                            return;
                        } else if (this.player.requestAudioFocus()) {
                            if (!this.player.isOnlineVoice || NetworkMonitor.getInstance().isConnected()) {
                                TTSPlayer.resumeOrSwitch(this.player, false, false);
                                return;
                            } else {
                                TTSPlayer.showOfflineTip(this.player);
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                case 6:
                    this.player.prepareSwitch();
                    this.player.reportVoiceSettings();
                    this.player.stop();
                    return;
                // Case 7 only records the timer click and hides the panel.
                case 7:
                    PerformanceTracker.trackEvent(this.player.context, "bookReader_ClickTTSTimer");
                    if (this.player.ttsView != null) {
                        this.player.ttsView.hidePanel();
                        return;
                    }
                    return;
                // Cases 8 to 11 pass the original action through to handleAction.
                case 8:
                case 9:
                case 10:
                case 11:
                    TTSPlayer.handleAction(this.player, readerAction);
                    return;
                case 12:
                    // Case 12 pauses and releases only if the user has not already paused.
                    if (!this.player.isPausedByUser) {
                        this.player.pause();
                        TTSPlayer.stopAndRelease(this.player);
                        return;
                    }
                    return;
                case 13:
                    // Case 13 only resumes, never stops playback, and skips reportVoiceSettings.
                    if (this.player.synthesizer == null || this.player.isPlayingWithText() || this.player.voiceRoleManager == null) {
                        return;
                    }
                    this.player.prepareSwitch();
                    if ((!this.player.isPlaying2() || !this.player.isSpeakingNow()) && this.player.requestAudioFocus()) {
                        if (!this.player.isOnlineVoice || NetworkMonitor.getInstance().isConnected()) {
                            TTSPlayer.resumeOrSwitch(this.player, false, false);
                            return;
                        } else {
                            TTSPlayer.showOfflineTip(this.player);
                            return;
                        }
                    } else {
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
