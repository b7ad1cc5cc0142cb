/*
 * On every timer tick, calls the AuthManager's collectSample.
 */
package com.neusoft.track.upload;

import java.util.TimerTask;

final class PeriodicTask extends TimerTask {
    final AuthManager owner;

    PeriodicTask(AuthManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.collectSample();
    }
}
