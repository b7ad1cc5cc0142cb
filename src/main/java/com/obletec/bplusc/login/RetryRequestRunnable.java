/*
 * Posted by RequestRetryScheduler. It resends the scheduler's saved bundle through its presenter,
 * both read when the task runs.
 */
package com.obletec.bplusc.login;

final class RetryRequestRunnable implements Runnable {
    final RequestRetryScheduler scheduler;
    
    RetryRequestRunnable(
            final RequestRetryScheduler scheduler)
    {
        super();
        this.scheduler = scheduler;
    }
    
    @Override
    public final void run() {
        this.scheduler.presenter.sendRequest(this.scheduler.requestBundle);
    }
}
