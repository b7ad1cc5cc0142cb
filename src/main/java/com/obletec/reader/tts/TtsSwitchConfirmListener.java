/*
 * On confirm of a voice switch, this dismisses the dialog and switches the player to the voice
 * type captured at construction, then saves and reports the new settings. It also clears the three
 * red-point flags and resets the view's AI state and the reader's reading state. Any subscribe
 * dialogs that are showing are dismissed and cleared.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 切换 回调
 */
final class TtsSwitchConfirmListener implements CommonReaderDialog.DialogClickListener {
    final TTSPlayer player;
    final int voiceType;

    TtsSwitchConfirmListener(TTSPlayer player, int voiceType) {
        this.player = player;
        this.voiceType = voiceType;
    }

    @Override
    public final void onClick(CommonReaderDialog commonReaderDialog) {
        commonReaderDialog.dismiss();
        // endTimingReport runs before switchVoiceTypeFor, while reportVoiceSettings runs after it,
        // unlike the action listener, which reports before switching.
        this.player.endTimingReport();
        TTSPlayer.switchVoiceTypeFor(this.player, this.voiceType);
        this.player.saveVoiceSettings();
        this.player.scheduleHideControls();
        this.player.reportVoiceSettings();
        AppPreferences.setShowRedpointMale(false);
        AppPreferences.setShowRedpointFemale(false);
        AppPreferences.setShowRedpointTts(false);
        if (this.player.ttsView != null) {
            this.player.ttsView.resetAi();
        }
        if (this.player.readerCallback != null) {
            this.player.readerCallback.resetReadingState();
        }
        // A subscribe dialog is cleared on the player only if it was showing; a hidden one stays
        // referenced.
        if (this.player.subscribeDialog != null && this.player.subscribeDialog.isShowing()) {
            this.player.subscribeDialog.dismiss();
            TTSPlayer.clearSubscribeDialog(this.player);
        }
        if (this.player.subscribeTipDialog != null && this.player.subscribeTipDialog.isShowing()) {
            this.player.subscribeTipDialog.dismiss();
            TTSPlayer.clearSubscribeTipDialog(this.player);
        }
    }
}
