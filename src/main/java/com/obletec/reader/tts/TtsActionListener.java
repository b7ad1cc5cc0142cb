/*
 * Routes ReaderAction events from the TTS bottom bar to the player. Every event first schedules
 * hiding of the controls. Voice switches, play and finish then end the timing report and report
 * voice settings before acting; resume ends the report only. Play toggles between pausing a player
 * that is speaking and resuming once audio focus is granted, and an online voice cannot resume
 * without a network. Any exception is printed and swallowed, so a failing action never leaves the
 * listener.
 */
package com.obletec.reader.tts;

import com.obletec.config.action.ReaderAction;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * TTS播放状态监听
 */
final class TtsActionListener implements TtsBottomBar.PlayStateListener {
    final TTSPlayer player;

    TtsActionListener(TTSPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPlayStateChanged(ReaderAction readerAction) {
        // This runs before the switch, so it applies even to actions the switch ignores.
        this.player.scheduleHideControls();
        try {
            switch (readerAction) {
                // The local and online buttons switch to the offline and online voice.
                case TTS_LOCAL:
                    this.player.endTimingReport();
                    this.player.reportVoiceSettings();
                    TTSPlayer.switchVoiceOnlineFor(this.player, false);
                    return;
                case TTS_ONLINE:
                    this.player.endTimingReport();
                    this.player.reportVoiceSettings();
                    TTSPlayer.switchVoiceOnlineFor(this.player, true);
                    return;
                case TTSPLAYBUTTON:
                    // Play does nothing unless a synthesizer and a voice role manager exist and
                    // isPlayingWithText is false.
                    if (this.player.synthesizer != null && !this.player.isPlayingWithText() && this.player.voiceRoleManager != null) {
                        this.player.endTimingReport();
                        this.player.reportVoiceSettings();
                        // A player that is both playing and speaking means this press pauses;
                        // otherwise it resumes. Paid voices, meaning types found in SPEAKERS_SMART
                        // or SPEAKERS_STARTER, also clean up the voice role and pause the role
                        // manager.
                        if (this.player.isPlaying() && this.player.isSpeakingNow()) {
                            if (TtsVoiceConfig.isPaidVoice(this.player.voiceType)) {
                                TTSPlayer.cleanupVoiceRole(this.player);
                                if (this.player.voiceRoleManager != null) {
                                    this.player.voiceRoleManager.pausePlayback();
                                }
                            }
                            if (this.player.ttsView != null) {
                                this.player.ttsView.stopAll();
                            }
                            TTSPlayer.pauseAndResetTimer(this.player, true);
                            this.player.hideLoadingView();
                            if (this.player.readingNotifier != null) {
                                this.player.readingNotifier.release();
                                return;
                            }
                            return;
                        } else if (this.player.requestAudioFocus()) {
                            if (!this.player.isOnlineVoice || NetworkMonitor.getInstance().isConnected()) {
                                TTSPlayer.checkAndResumeFor(this.player, false, false);
                                return;
                            } else {
                                TTSPlayer.showDisconnectDialog(this.player);
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                // Finish stops the player outright after closing the timing report.
                case TTSFINISHBUTTON:
                    this.player.endTimingReport();
                    this.player.reportVoiceSettings();
                    this.player.stop();
                    return;
                // The timer button only records the click and hides the panel.
                case TTSTIMER:
                    PerformanceTracker.trackEvent(this.player.context, "bookReader_ClickTTSTimer");
                    if (this.player.ttsView != null) {
                        this.player.ttsView.hidePanel();
                        return;
                    }
                    return;
                // The voice settings pass the original action through to handleAction.
                case DEFAULTTTS:
                case HQTTS:
                case TTSSECLET:
                case TTSMOREBUTTON:
                    // handleAction receives the unchanged action and tells these four cases apart
                    // itself.
                    TTSPlayer.handleAction(this.player, readerAction);
                    return;
                case TTS_PAUSE:
                    // A pause request pauses and releases only if the user has not already paused.
                    if (!this.player.isPausedByUser) {
                        this.player.pause();
                        // Audio focus is given back after pausing, so other audio can take over.
                        TTSPlayer.abandonAudioFocus();
                        return;
                    }
                    return;
                case TTS_RESUME:
                    // A resume request only resumes, never stops playback, and skips reportVoiceSettings.
                    if (this.player.synthesizer == null || this.player.isPlayingWithText() || this.player.voiceRoleManager == null) {
                        return;
                    }
                    this.player.endTimingReport();
                    // Resume acts only when the player is not both playing and speaking, so a
                    // resume request while speech is audible does nothing. Otherwise it follows
                    // the same focus and network checks as play.
                    if ((!this.player.isPlaying() || !this.player.isSpeakingNow()) && this.player.requestAudioFocus()) {
                        if (!this.player.isOnlineVoice || NetworkMonitor.getInstance().isConnected()) {
                            TTSPlayer.checkAndResumeFor(this.player, false, false);
                            return;
                        } else {
                            TTSPlayer.showDisconnectDialog(this.player);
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
