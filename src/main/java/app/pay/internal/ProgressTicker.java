/*
 * Once-a-second tick for the presenter's voice countdown: while more than 1 remains it sends
 * message 22 and re-posts voiceTask after 1000 ms, otherwise it sends 23 and cancels voiceTask.
 */
package app.pay.internal;

final class ProgressTicker implements Runnable {
    private SmsLoginPresenter presenter;

    ProgressTicker(SmsLoginPresenter owner) {
        presenter = owner;
    }

    @Override
    public final void run() {
        if (presenter.voiceCountdownRemaining > 1) {
            // Without a handler nothing is sent or scheduled, so the ticking stops; this runnable
            // never changes the counter itself.
            if (presenter.handler != null) {
                presenter.handler.sendEmptyMessage(22);
                presenter.handler.postDelayed(presenter.voiceTask, 1000L);
            }
        } else if (presenter.handler != null) {
            presenter.handler.sendEmptyMessage(23);
            presenter.handler.removeCallbacks(presenter.voiceTask);
        }
    }
}
