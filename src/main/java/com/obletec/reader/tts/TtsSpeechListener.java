/*
 * Receives the synthesis SDK callbacks and drives the player from them. While the player is
 * subscribing, most callbacks do nothing and completion only marks the tip done. After
 * destruction, progress and completion stop early. Progress maps the SDK text positions to a
 * highlight range and clears the error code, retries and loading dialog. Completion either speaks
 * on after a success or, on an error, reports a missing local resource, retries with a loading
 * dialog, switches to the offline voice, or reinitialises the SDK.
 */
package com.obletec.reader.tts;

import android.content.res.Resources;
import android.os.Bundle;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.R;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * SDK播放事件回调
 */
final class TtsSpeechListener implements SynthesizerListener {
    final TTSPlayer player;

    TtsSpeechListener(TTSPlayer player) {
        this.player = player;
    }

    @Override
    public final void onSpeakBegin() {
        // Marks that speech has begun; the network-error path in onCompleted checks this flag and
        // clears it.
        this.player.isFirstInit = true;
        // Timing starts here only if isTimingReport shows it is not already running.
        if (!this.player.isSubscribing && !this.player.isDestroyed && !this.player.isTimingReport) {
            TTSPlayer.startTimingReport(this.player);
        }
    }

    @Override
    public final void onSpeakPaused() {
        if (!this.player.isSubscribing && !this.player.isDestroyed && this.player.readerCallback != null) {
            this.player.readerCallback.stopHighlight();
        }
    }

    @Override
    public final void onSpeakResumed() {
        if (!this.player.isSubscribing && !this.player.isDestroyed) {
            TtsManager.getInstance(this.player.context).startPlayback();
        }
    }

    @Override
    public final void onSpeakProgress(int percent, int beginPos, int endPos) {
        if (this.player.isSubscribing) {
            return;
        }
        // The pending report goes out with a null code before the destroyed check, so it is sent
        // even after destruction.
        if (this.player.needsReport) {
            TTSPlayer.reportPlayError(this.player, null);
        }
        if (this.player.isDestroyed) {
            return;
        }
        // Any progress means playback works, so the error code and retry count reset and a showing
        // loading dialog closes.
        this.player.errorCode = 0;
        TTSPlayer.clearRetryCount(this.player);
        if (this.player.loadingDialog != null && this.player.loadingDialog.isShowing()) {
            this.player.loadingDialog.dismiss();
        }
        // For online voices, other than smart roles, the begin and end positions become (x+1)*2
        // and are ordered so beginPos <= endPos. Example: begin 4 and end 2 give 10 and 6, so beginPos=6 and
        // endPos=10.
        if (this.player.isOnlineVoice && this.player.isVoiceEnabled && !this.player.isPlayingSmartRole) {
            int begin = (beginPos + 1) * 2;
            endPos = (endPos + 1) * 2;
            if (begin > endPos) {
                beginPos = endPos;
                endPos = begin;
            } else {
                beginPos = begin;
            }
        }
        // Unlike onSpeakBegin, this makes no isTimingReport check, so it is called on every
        // progress event.
        TTSPlayer.startTimingReport(this.player);
        try {
            // While isProgressShown is set, progress clears it through clearProgressShown, updates
            // the view's playing state and starts TtsManager playback.
            if (this.player.isProgressShown) {
                TTSPlayer.clearProgressShown(this.player);
                if (this.player.ttsView != null) {
                    this.player.ttsView.setPlayingState(true, this.player.isProgressShown);
                }
                TtsManager.getInstance(this.player.context).startPlayback();
            }
            if (this.player.ttsEngine != null) {
                // The returned array is read at indices 0 to 2 and passed in order to
                // onRangeChanged. Highlighting is skipped while the user has paused.
                int[] highlightRange = this.player.ttsEngine.getHighlightRange(this.player.currentPage, percent, beginPos, endPos);
                if (!this.player.isPausedByUser && this.player.readerCallback != null) {
                    this.player.readerCallback.onRangeChanged(highlightRange[0], highlightRange[1], highlightRange[2]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preview time advances only while speaking and not paused by the user.
        if (this.player.isSpeaking && !this.player.isPausedByUser) {
            TTSPlayer.onPreviewTick(this.player);
        }
    }

    @Override
    public final void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        if (this.player.isSubscribing || !this.player.isDestroyed) {
        }
    }

    @Override
    public final void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public final void onCompleted(SpeechError speechError) {
        // While subscribing, completion only calls markTipDone and skips all playback handling.
        if (this.player.isSubscribing) {
            TTSPlayer.markTipDone(this.player);
            return;
        }
        if (!this.player.isDestroyed) {
            if (this.player.context != null) {
                // The error code resets to 0 first, so a clean completion clears any earlier code.
                this.player.errorCode = 0;
                if (speechError != null) {
                    this.player.errorCode = speechError.getErrorCode();
                    TTSPlayer.reportPlayError(this.player, "" + speechError.getErrorCode());
                    if (this.player.readerCallback != null) {
                        this.player.readerCallback.stopHighlight();
                    }
                    StringBuilder sb = new StringBuilder("tts:errorCode = ");
                    sb.append(speechError.getErrorCode());
                    sb.append(" , ->  ");
                    sb.append(speechError.getErrorDescription());
                    sb.append(" net = ");
                    sb.append(NetworkMonitor.getInstance().isConnected());
                    // When the user has paused, an error ends handling here after reporting, and
                    // the view's playing state is left unchanged.
                    if (this.player.isPausedByUser) {
                        return;
                    }
                }
                TTSPlayer.clearProgressShown(this.player);
                if (this.player.ttsView != null) {
                    this.player.ttsView.setPlayingState(false, false);
                }
                TtsManager.getInstance(this.player.context).pausePlayback();
                // Only an active speaking session continues. On success the retry count clears and
                // speaking restarts with the page text and the text from getNextText.
                if (this.player.isSpeaking) {
                    if (speechError == null) {
                        TTSPlayer.clearRetryCount(this.player);
                        String currentSpeakText = TTSPlayer.getPageTextFor(this.player);
                        String nextText = this.player.getNextText();
                        TTSPlayer.startSpeakingFor(this.player, currentSpeakText, nextText);
                    } else if (this.player.isOnlineVoice) {
                        int errorCode = speechError.getErrorCode();
                        // For online voices, error 10503 with a network present goes to
                        // onLocalResMissing(true). This test comes first, so 10503 never takes the
                        // retry path.
                        if (NetworkMonitor.getInstance().isConnected() && errorCode == 10503) {
                            this.player.onLocalResMissing(true);
                        } else if (this.player.retryCount < 5 && NetworkMonitor.getInstance().isConnected()) {
                            this.player.pause();
                            try {
                                if (this.player.loadingDialog == null) {
                                    this.player.loadingDialog = new TimeoutDialogManager(this.player.context, false, (byte) 0);
                                    this.player.loadingDialog.getDialog().setCanceledOnTouchOutside(true);
                                }
                                // The connection is checked again inside the try. If it is down,
                                // the dialog closes, a network toast shows and retries reset.
                                if (NetworkMonitor.getInstance().isConnected()) {
                                    this.player.loadingDialog.show();
                                    TTSPlayer.sendPlayError(this.player, speechError.getErrorCode());
                                } else {
                                    this.player.loadingDialog.dismiss();
                                    ToastUtil.showToast(this.player.context, this.player.context.getString(R.string.network_error_hint));
                                    TTSPlayer.clearRetryCount(this.player);
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            TTSPlayer.clearRetryCount(this.player);
                            if (this.player.loadingDialog != null && this.player.loadingDialog.isShowing()) {
                                this.player.loadingDialog.dismiss();
                            }
                            if (MainRouter.isTtsPluginSetup(this.player.context)) {
                                CommonDialogs.showTitledDialogInline(this.player.context, "dialog_tts_switch_offline_tag", errorCode == 11200 ? this.player.context.getString(R.string.tts_online_switch_copyright_expiration) : this.player.context.getString(R.string.tts_online_switch_local_tip), this.player.context.getString(R.string.tts_online_switch_local_confirm), new TtsSwitchDialogDismissListener(this));
                                TTSPlayer.switchVoiceOnlineFor(this.player, false);
                            } else {
                                if (this.player.isPageVisible || this.player.isFirstInit) {
                                    ToastUtil.showToast(this.player.context, this.player.context.getString(R.string.network_error_hint));
                                    this.player.isFirstInit = false;
                                    TTSPlayer.restartKeepingLoading(this.player);
                                }
                                this.player.pause();
                            }
                        }
                    } else if (speechError == null || speechError.getErrorCode() != 11202) {
                        TTSPlayer.sendPlayError(this.player, speechError.getErrorCode());
                    } else {
                        this.player.initSpeechSdk();
                    }
                }
            }
        }
    }
}
