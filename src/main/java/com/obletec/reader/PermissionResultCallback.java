package com.obletec.reader;

import com.obletec.uilib.permission.PermissionCallback;

/**
 * The answer to the reader's permission request. Granted: the book's data loads, and if the root
 * was laid out meanwhile the layout panel is attached. Refused: the reader asks the user to grant
 * them in the system settings.
 */
final class PermissionResultCallback implements PermissionCallback {
    final LocalBookReader reader;

    PermissionResultCallback(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onGranted() {
        reader.initReaderData();
        if (reader.mainViewInitialized && !reader.layoutObserved && reader.bookLoader != null) {
            LocalBookReader.markLayoutObserved(reader);
            LocalBookReader.initLayoutPanel(reader);
        }
    }

    @Override
    public void onDenied() {
        LocalBookReader.showPermissionDialog(reader);
    }

    /** Never-ask is answered the same way as a plain refusal. */
    @Override
    public void onNeverAsk() {
        LocalBookReader.showPermissionDialog(reader);
    }
}
