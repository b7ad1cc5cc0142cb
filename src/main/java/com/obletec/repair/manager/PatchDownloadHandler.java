package com.obletec.repair.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the result of the patch download (FileDownloadPresenter.sendResult): arg2 0 is a
 * finished download, anything else a failure.
 */
final class PatchDownloadHandler extends Handler {
    private final RepairManager manager;

    PatchDownloadHandler(RepairManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg2 == 0) {
            manager.downloadPatchSuccess();
        } else {
            manager.downloadPatchFailure();
        }
    }
}
