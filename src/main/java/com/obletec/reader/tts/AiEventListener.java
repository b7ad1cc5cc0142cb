/*
 * Reacts to voice-assistant callbacks for the TTS bottom bar, which is reached through
 * owner.owner. Wake-up errors uncheck the AI switch. Recognised commands change the music volume
 * or toggle playback, and the start and end of speech play tones and show or hide the halo.
 * Connection changes share two fields on the bar: the pending timeout runnable mRunnable and the
 * network dialog readerDialog. Each is created only while it is null, and the path that fires or
 * dismisses it clears it, so repeated events do not stack dialogs or timers.
 */
package com.obletec.reader.tts;

import android.media.AudioManager;
import android.widget.Toast;

import com.obletec.common.voice.VoiceManager;
import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;

final class AiEventListener implements VoiceManager.VoiceListener {
    /**
     * The permission callback that created this listener; its owner is the bar whose views, tones
     * and fields every handler here touches.
     */
    final AiPermissionCallback owner;

    AiEventListener(AiPermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onWakeupError(int error) {
        // Error 20006 gets the recording-error message and any other code gets the generic wake-up
        // message; in both cases the switch is unchecked so the UI no longer shows the assistant
        // as on.
        if (error == 20006) {
            ToastUtil.showToastResource(owner.owner.context, R.string.ai_record_error, Toast.LENGTH_LONG);
        } else {
            ToastUtil.showToastResource(owner.owner.context, R.string.ai_wake_up_error, Toast.LENGTH_LONG);
        }
        owner.owner.aiSwitch.setChecked(false);
    }

    @Override
    public final void onCommand(int commandId) {
        // Command ids 0, 1, 2, 3, 5 and 6 are handled; any other id, 4 included, falls through the
        // switch with no effect.
        switch (commandId) {
            case 0:
                com.neusoft.track.util.Logger.error("TTSMoreView", "UNKNOWN_ORDER");
                owner.owner.playTone("wrong_command");
                PerformanceTracker.trackEventWithLabel(owner.owner.context, "", "tts_ai_wrong_command");
                break;
            case 1:
                // Context.AUDIO_SERVICE is the string "audio", so this fetches the platform
                // AudioManager.
                AudioManager audioManager = (AudioManager) owner.owner.context.getSystemService("audio");
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                com.neusoft.track.util.Logger.error("TTSMoreView", "INCREASE_VOLUME_ORDER -- maxVolume = " + maxVolume + ", curVolume = " + curVolume);
                // Direction 1 is ADJUST_RAISE, one step up, and flags 5 combine FLAG_SHOW_UI and
                // FLAG_PLAY_SOUND; curVolume still holds the level from before this call so the
                // result can be compared below.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 1, 5);
                // If the raise reaches the maximum, the max-volume tone plays: with max 15 and cur
                // 14, the volume becomes 15 and matches. If the level still equals curVolume while
                // below the maximum, the raise did not take and the too-loud tone plays; otherwise
                // no tone plays.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == maxVolume) {
                    owner.owner.playTone("max_volume");
                } else if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == curVolume) {
                    owner.owner.playTone("volume_too_loud");
                }
                com.neusoft.track.util.Logger.error("TTSMoreView", "INCREASE_VOLUME_ORDER -- maxVolume = " + maxVolume + ", raised curVolume = " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                PerformanceTracker.trackEventWithLabel(owner.owner.context, "", "tts_ai_increase_volume");
                break;
            case 2:
                AudioManager systemService = (AudioManager) owner.owner.context.getSystemService("audio");
                int maxVolume2 = systemService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                com.neusoft.track.util.Logger.error("TTSMoreView", "DECREASE_VOLUME_ORDER -- maxVolume = " + maxVolume2 + ", curVolume = " + systemService.getStreamVolume(AudioManager.STREAM_MUSIC));
                // Direction -1 is ADJUST_LOWER with the same flags; lowering plays no tone, even
                // at zero.
                systemService.adjustStreamVolume(AudioManager.STREAM_MUSIC, -1, 5);
                com.neusoft.track.util.Logger.error("TTSMoreView", "DECREASE_VOLUME_ORDER -- maxVolume = " + maxVolume2 + ", lowered curVolume = " + systemService.getStreamVolume(AudioManager.STREAM_MUSIC));
                PerformanceTracker.trackEventWithLabel(owner.owner.context, "", "tts_ai_decrease_volume");
                break;
            case 3:
                // Command 3 passes the play/pause button action to pauseListener, which may be
                // unset.
                if (owner.owner.pauseListener != null) {
                    owner.owner.pauseListener.onPlayStateChanged(ReaderAction.TTSPLAYBUTTON);
                }
                PerformanceTracker.trackEventWithLabel(owner.owner.context, "", "");
                break;
            case 5:
                PerformanceTracker.trackEventWithLabel(owner.owner.context, "", "");
                break;
            case 6:
                com.neusoft.track.util.Logger.error("TTSMoreView", "EXIT_AI_ORDER");
                owner.owner.playTone("going_to_rest");
                PerformanceTracker.trackEventWithLabel(owner.owner.context, "", "");
                break;
        }
    }

    @Override
    public final void onSpeechBegin() {
        com.neusoft.track.util.Logger.error("TTSMoreView", "wakeup");
        owner.owner.playTone("hello_master");
        owner.owner.showHalo();
        PerformanceTracker.trackEventWithLabel(owner.owner.context, "", "");
    }

    @Override
    public final void onSpeechEnd() {
        com.neusoft.track.util.Logger.error("TTSMoreView", "sleep");
        // The pending network timeout is cancelled when the session goes to sleep, so it cannot
        // reset the agent afterwards.
        if (owner.owner.mRunnable != null) {
            owner.owner.removeCallbacks(owner.owner.mRunnable);
            owner.owner.mRunnable = null;
        }
        owner.owner.playTone("going_to_rest");
        owner.owner.hideHalo();
    }

    @Override
    public final void onSpeechActiveChanged(Boolean active) {
        // The Boolean has three values: null only shows the network hint dialog, true means the
        // server connection is up and false means it dropped.
        if (active == null) {
            if (owner.owner.readerDialog == null) {
                owner.owner.readerDialog = CommonDialogs.showTitledDialog(owner.owner.context, null,
                                                        owner.owner.context.getResources().getString(R.string.ai_network_hint), null,
                                                        new DialogDismissListener(this));
            }
        } else if (active) {
            com.neusoft.track.util.Logger.error("TTSMoreView", "connected to server");
            // On reconnection the pending timeout is cancelled and any network dialog is closed;
            // both fields are cleared so a later drop can create them again.
            if (owner.owner.mRunnable != null) {
                owner.owner.removeCallbacks(owner.owner.mRunnable);
                owner.owner.mRunnable = null;
            }
            if (owner.owner.readerDialog != null) {
                owner.owner.readerDialog.dismiss();
                owner.owner.readerDialog = null;
            }
        } else {
            com.neusoft.track.util.Logger.error("TTSMoreView", "network error");
            // If the connection stays down for 10000 ms, AiTimeoutRunnable resets the voice agent;
            // the null check stops a second false event from restarting the countdown.
            if (owner.owner.mRunnable == null) {
                owner.owner.mRunnable = new AiTimeoutRunnable(this);
                owner.owner.postDelayed(owner.owner.mRunnable, 10000L);
            }
            if (owner.owner.readerDialog == null) {
                // Dismissing this dialog through NetworkErrorDialogListener clears readerDialog
                // again.
                owner.owner.readerDialog = CommonDialogs.showTitledDialog(owner.owner.context, null, owner.owner.context.getResources().getString(R.string.ai_network_hint), null, new NetworkErrorDialogListener(this));
            }
        }
    }
}
