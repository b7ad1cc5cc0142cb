/*
 * Handles the outcome of the reader's permission request. When granted with a network connection,
 * the reader is initialised and the denial flag cleared; on a first load that is ready, the
 * chapter for the content id is loaded and reading starts. Denial and never-ask both set
 * permissionDenied and show the denied state.
 */
package com.obletec.reader;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;

final class PermissionCallback implements com.obletec.uilib.permission.PermissionCallback {
    PermissionCallback(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onGranted() {
        String logTag = reader.logTag;
        // finish() does not stop this method, so with no network it returns right after
        // finishing.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            reader.finish();
            return;
        }
        reader.initReader();

        reader.permissionDenied = false;

        Intent intent = reader.getIntent();
        if (reader.isFirstLoad && reader.isReadyToLoad) {
            // The content id comes from the intent's CONTENT_ID_TAG extra, falling back to
            // reader.contentId only when there is no intent.
            String sContentID = (intent == null) ? reader.contentId : intent.getStringExtra("CONTENT_ID_TAG");
            BookReader.loadChapterById(reader, sContentID);
            BookReader.startReading(reader);
        }
    }

    @Override
    public final void onDenied() {
        String logTag = reader.logTag;
        reader.permissionDenied = true;
        reader.showPermissionDenied();
    }

    @Override
    public final void onNeverAsk() {
        reader.permissionDenied = true;
        String logTag = reader.logTag;
        reader.showPermissionDenied();
    }

    final BookReader reader;
}
