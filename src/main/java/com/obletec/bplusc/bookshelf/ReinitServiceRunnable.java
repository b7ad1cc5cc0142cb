/*
 * Task that obtains the LocalLoginUtil singleton and calls reInitService on it. The activity is
 * held only to reach its context.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

/**
 * Runnable event to reInitialize service.
 *
 */
final class ReinitServiceRunnable implements Runnable {

    final LocalMainActivity activity;

    ReinitServiceRunnable (LocalMainActivity top) {
        activity = top;
    }

    @Override
    public void run() {
        Context context = activity.context;
        LocalLoginUtil loginUtil = LocalLoginUtil.getInstance();
        Context context1 = activity.context;
        loginUtil.reInitService();
    }
}
