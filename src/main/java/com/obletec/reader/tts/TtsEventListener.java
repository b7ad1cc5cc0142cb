/*
 * Reacts to options picked from the TTS panel: every action first reschedules hiding the controls,
 * then timer choices arm the player's timer and TIMER0 cancels it. isWaitingNext records whether a
 * timer is armed; QueryResponseCallback reads it to restart the timer after a jump.
 */
package com.obletec.reader.tts;

import com.obletec.config.action.ReaderAction;
import com.obletec.utils.analytics.PerformanceTracker;

final class TtsEventListener implements TtsActionObserver {
    final TTSPlayer owner;

    TtsEventListener(TTSPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onActionSelected(ReaderAction action) {
        this.owner.scheduleHideControls();
        switch (action) {
            // Any timed option resets the timer icon, restores the panel, passes the option to
            // applyTimerOption and marks a timer as pending.
            case TIMER10:
            case TIMER20:
            case TIMER30:
            case TIMER60:
            case TIMER90:
            case TIMER120:
                if (this.owner.ttsView != null) {
                    this.owner.ttsView.resetTimerIcon();
                }
                if (this.owner.ttsView != null) {
                    this.owner.ttsView.restorePanel();
                }
                TTSPlayer.applyTimerOption(this.owner, action);
                this.owner.isWaitingNext = true;
                break;
            case TIMER0:
                PerformanceTracker
                        .trackEvent(this.owner.context, "bookReader_CloseTTSTimer");
                // Cancelling resets the timer state only when a timer was armed; the panel is
                // restored in both cases.
                if (this.owner.isWaitingNext) {
                    this.owner.isWaitingNext = false;
                    this.owner.resetTimer();
                    if (this.owner.ttsView != null) {
                        this.owner.ttsView.resetTimerView();
                    }
                }
                if (this.owner.ttsView != null) {
                    this.owner.ttsView.restorePanel();
                    break;
                }
                break;
            default:
                break;
        }
    }
}
