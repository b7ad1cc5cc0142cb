/*
 * Handles the HTTP status of a cached upload: on 200 it logs success, deletes the sent-copy file
 * only while the cache file still exists, then reports success to the LogRecord. Any other status
 * deletes the sent copy unconditionally and reports failure.
 */
package com.neusoft.track.upload;

import com.neusoft.track.record.LogRecord;
import com.neusoft.track.util.Logger;
import java.io.File;

final class CacheSendCallback implements CacheUploader.UploadCallback {
    final CacheUploader tracker;
    private final File cacheFile;
    private final File sentFile;
    private final LogRecord callback;

    CacheSendCallback(CacheUploader tracker, File cacheFile, File sentFile, LogRecord callback) {
        this.tracker = tracker;
        this.cacheFile = cacheFile;
        this.sentFile = sentFile;
        this.callback = callback;
    }

    @Override
    public final void onSendResult(int status) {
        // Only exactly 200 counts as success; every other code, including other 2xx values, takes
        // the failure branch.
        if (status == 200) {
            try {
                Logger.info("TrackBase", "sendCache() userinfo success");
                if (cacheFile != null && cacheFile.exists()) {
                    sentFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even if logging or deletion threw, because the catch above swallows the
            // exception.
            callback.onSuccess();
        } else {
            sentFile.delete();
            Logger.info("TrackBase", "zxc sendCache() userinfo failed");
            callback.onFailure();
        }
    }
}
