/*
 * Submits a FlushLogRunnable to the AuthManager's reporter, silently doing nothing while either
 * the reporter or the size limiter is still null.
 */
package com.neusoft.track.upload;

import com.neusoft.track.thread.FlushLogRunnable;

final class DeviceInfoTask implements Runnable {
    final AuthManager owner;

    DeviceInfoTask(AuthManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.reporter != null && owner.sizeLimiter != null) {
            owner.reporter.submit(new FlushLogRunnable());
        }
    }
}
