package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The local file list's handler on the main thread, where the import and removal threads post
 * their end. Messages that come after the screen is gone are dropped.
 */
final class ScanUiHandler extends Handler {

    final LocalFileActivity activity;

    ScanUiHandler(LocalFileActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        if (activity.destroyed) {
            return;
        }
        super.dispatchMessage(msg);
    }
}
