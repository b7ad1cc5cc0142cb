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
        this.owner.resetForAction();
        // values of the compiler-generated switch map over ReaderAction
        switch (TtsSwitchMaps.readerActionOrdinals[action.ordinal()]) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
                if (this.owner.ttsView != null) {
                    this.owner.ttsView.resetTimerIcon();
                }
                if (this.owner.ttsView != null) {
                    this.owner.ttsView.restorePanel();
                }
                TTSPlayer.handleReaderAction(this.owner, action);
                this.owner.isWaitingNext = true;
                break;
            case 16:
                PerformanceTracker
                        .trackEvent(this.owner.context, "bookReader_CloseTTSTimer");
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
        }
    }
}
