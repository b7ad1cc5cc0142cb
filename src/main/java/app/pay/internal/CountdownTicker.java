/*
 * One tick of a TimerTextView countdown: it shows the formatted, decremented seconds and schedules
 * the next tick until one second remains.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.view.TimerTextView;

public final class CountdownTicker implements Runnable {
    private TimerTextView view;

    public CountdownTicker(TimerTextView v) {
        view = v;
    }

    @Override
    public final void run() {
        if (TimerTextView.getSecondsLeft(view) == 1) {
            view.showIdleText();
            // Stops here without rescheduling and drops any pending post of this runnable.
            view.removeCallbacks(this);
        } else {
            view.setText(String.format(TimerTextView.getTimeFormat(view), TimerTextView.decrementSeconds(view)));
            TimerTextView.scheduleTick(view);
        }
    }
}
