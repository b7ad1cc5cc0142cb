package com.obletec.bplusc.reader.fm;

import com.obletec.listenbook.CountdownTimer;
import com.obletec.listenbook.PlaybackController;

/**
 * The radio's sleep timer (CountdownTimer): each tick shows the time left on the panel; at the
 * end the radio stops; a stopped timer clears the panel.
 */
final class RadioTimerListener implements PlaybackController {
    final RadioFMService service;

    RadioTimerListener(RadioFMService service) {
        this.service = service;
    }

    /** The time is up. */
    @Override
    public final void setListener(CountdownTimer timer) {
        service.pausePlayback();
        service.cancelTimer();
    }

    /** A tick, with the milliseconds left. */
    @Override
    public final void seekTo(long remainingMillis) {
        RadioPanel panel = RadioFMService.getPanel();
        if (panel != null) {
            panel.showTimer(service.timerTarget, remainingMillis);
        }
    }

    /** The timer was stopped. */
    @Override
    public final void start() {
        RadioPanel panel = RadioFMService.getPanel();
        if (panel != null) {
            panel.showTimer(null, 0L);
        }
    }
}
