/*
 * Closes the lock-screen activity once the sliding layout reports a swipe that passed its finish
 * threshold.
 */
package com.obletec.bplusc.reader.listeningbook.lock;

final class LockFinishListener implements SildingFinishLayout.FinishListener {
    final LockActivity activity;

    LockFinishListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        this.activity.finish();
    }
}
