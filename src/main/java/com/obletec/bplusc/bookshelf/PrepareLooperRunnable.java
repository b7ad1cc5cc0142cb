package com.obletec.bplusc.bookshelf;

import android.os.Looper;

/**
 * Prepares a Looper on the worker thread before running the activity's task.
 *
 */
final class PrepareLooperRunnable implements Runnable {

    final LocalMainActivity activity;
    final boolean flag;

    PrepareLooperRunnable (LocalMainActivity top , boolean ifNewSetting) {
        activity = top;
        flag = ifNewSetting;
    }

    @Override
    public void run() {
        // Must run on a thread with no Looper yet; a second prepare on the same thread throws.
        Looper.prepare();
        activity.runInitTask(this.flag);
    }

}
