package com.obletec.bplusc.bookshelf;

/**
 * Runs deferred receiver and service initialization on the activity.
 *
 */
final class ResumeRunnable implements Runnable {

    final LocalMainActivity activity;

    ResumeRunnable (LocalMainActivity top) {
        activity = top;
    }

    @Override
    public void run() {
        // Receivers are registered before services are initialized with the application context.
        this.activity.registerReceivers();
        this.activity.initServices(activity.getApplicationContext());
    }

}
