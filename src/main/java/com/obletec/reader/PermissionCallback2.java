/*
 * Handles the result of the reader's permission request. When granted, it initializes reader data
 * if that has not happened yet and starts the UI once the size is known and layout has not been
 * observed. When denied or set to never ask, it marks the denial and shows the permission dialog.
 */
package com.obletec.reader;

import com.obletec.uilib.permission.PermissionCallback;

/**
 * Permission callback for reader permission requests.
 *
 */
final class PermissionCallback2 implements PermissionCallback {
    final LocalBookReader reader;

    PermissionCallback2(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onGranted() {
        if (!reader.readerDataInitialized) {
            reader.initReaderData();
        }
        if (reader.sizeInitialized && !reader.layoutObserved) {
            reader.startLocalBookReaderUI();
        }
        reader.isPermissionDenied = false;
    }

    @Override
    public void onDenied() {
        reader.isPermissionDenied = true;
        LocalBookReader.showPermissionDialog(reader);
    }

    @Override
    public void onNeverAsk() {
        reader.isPermissionDenied = true;
        LocalBookReader.showPermissionDialog(reader);
    }
}
