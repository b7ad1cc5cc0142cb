/*
 * Handles the player's messages on the thread whose looper this handler was created with. Code 1
 * reports an error and drives retries, code 3 closes the overlay and checks playback, and code 4
 * starts reading; other codes are ignored.
 */
package com.obletec.reader.tts;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.obletec.utils.MainRouter;
import com.obletec.utils.analytics.PerformanceTracker;

final class TtsHandler extends Handler {
    final TTSPlayer owner;

    TtsHandler(TTSPlayer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Errors count only while speaking and when errorCode is not -1. retryCount is
                // incremented before the test, so counts 1 to 5 retry and the sixth error gives
                // up. For example, after 5 earlier failures the count becomes 6, is cleared and
                // the loading dialog is dismissed.
                if (owner.isSpeaking && message.getData().getInt("errorCode") != -1) {
                    owner.retryCount++;
                    if (owner.retryCount <= 5) {
                        // A loading dialog already on screen is dismissed and shown again around
                        // the restart.
                        if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
                            owner.loadingDialog.dismiss();
                            owner.loadingDialog.show();
                        }
                        TTSPlayer.restartKeepingLoading(owner);
                    } else {
                        TTSPlayer.clearRetryCount(owner);
                        if (owner.loadingDialog != null) {
                            owner.loadingDialog.dismiss();
                        }
                        // After giving up, an online voice switches to local playback through
                        // jumpListener, but only when the local TTS plugin is set up.
                        if (owner.isOnlineVoice && MainRouter.isTtsPluginSetup(owner.context)) {
                            owner.jumpListener.onPlayStateChanged(ReaderAction.TTS_LOCAL);
                        }
                    }
                }
                break;
            case 3:
                if (owner.ttsView != null && owner.ttsView.getVisibility() == View.VISIBLE) {
                    owner.ttsView.closeOverlay();
                }
                owner.checkPlayback();
                break;
            case 4:
                owner.startPlay(true);
                PerformanceTracker.trackEvent(owner.context, "bookReaderPage_startReading_chooseTTS");
                TTSPlayer.markStarted(owner);
                break;
        }
    }
}
