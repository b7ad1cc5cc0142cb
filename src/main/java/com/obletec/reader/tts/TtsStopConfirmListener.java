/*
 * On confirm, this dismisses the dialog, stops the TTS view, pauses and resets the timer with a
 * false flag, and then calls onLocalResMissing(false) on the player, in that order.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class TtsStopConfirmListener implements CommonReaderDialog.DialogClickListener {
    final TTSPlayer player;

    TtsStopConfirmListener(TTSPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(CommonReaderDialog commonReaderDialog) {
        commonReaderDialog.dismiss();
        if (this.player.ttsView != null) {
            this.player.ttsView.stopAll();
        }
        TTSPlayer.pauseAndResetTimer(this.player, false);
        this.player.onLocalResMissing(false);
    }
}
