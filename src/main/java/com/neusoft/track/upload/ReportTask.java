/*
 * Adds the AuthManager's common parameters to the given map, then submits it to the reporter as a
 * LogEvent tagged with the app id.
 */
package com.neusoft.track.upload;

import com.neusoft.track.thread.LogEvent;
import java.util.Map;

final class ReportTask implements Runnable {
    final AuthManager owner;
    private final Map params;

    ReportTask(AuthManager owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void run() {
        // Without a reporter the event is dropped, not kept for later.
        if (owner.reporter != null) {
            owner.addCommonParams(params);
            owner.reporter.submit(new LogEvent(owner.appId, params));
        }
    }
}
