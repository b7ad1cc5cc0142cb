package com.obletec.bplusc.reader.stealbook;

import com.obletec.utils.ResendListener;

/**
 * Retry of the upload's network error dialog: sends the stored position again.
 */
final class UploadRetryListener implements ResendListener {

    @Override
    public final void resendRequest(boolean retry) {
        if (retry) {
            LocationUploader.uploadLocation();
        }
    }
}
