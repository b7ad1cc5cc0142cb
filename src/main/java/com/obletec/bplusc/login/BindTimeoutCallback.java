/*
 * Retry listener for a bind request: it spaces attempts linearly and, once retries are exhausted,
 * records a timeout bind result and passes code "4001" to the manager.
 */
package com.obletec.bplusc.login;

import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;

class BindTimeoutCallback implements RequestRetryScheduler.RetryListener {
    final MiguLoginManager manager;

    /**
     * The delay is the product of both inputs. For example, 5 total attempts at index 2 gives 10.
     */
    public int computeDelay(int totalAttempts, int attemptIndex) {
        return totalAttempts * attemptIndex;
    }

    public void onRetryExhausted() {
        PerformanceTracker.trackEventWithLabel(AppConfig.getContext(), "bind_result", "timeout");
        this.manager.handleResultCode("4001");
    }

    BindTimeoutCallback(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
