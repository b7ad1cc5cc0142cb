/*
 * Receives replies and errors for download requests and sends them back to the AbstractDownloader
 * that owns it. A normal reply is passed to writeResponseStream. A 416 reply triggers a new
 * request: the real size is read from Content-Range, a local file at least that long is deleted,
 * and the download restarts from whatever remains. Errors mark the download failed and log the two
 * timeout types.
 */
package com.obletec.network.download.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorType;
import com.obletec.network.request2.DownloadCallback;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.File;

/**
 * Handles the responses of download requests.
 */
final class ResponseCallback extends DownloadCallback 
{
    /**
     * 宿主
     */
    final AbstractDownloader mOwner;

    /**
     * ResponseCallback
     * 
     * @param owner
     *            the owner to set
     */
    ResponseCallback(AbstractDownloader owner) {
        super();
        mOwner = owner;
    }

    /**
     * DownloadCallback的抽象方法
     * 
     * @param action
     *            the action to set
     * @param statusCode
     *            the statusCode to set
     * @param response
     *            the response to set
     * @param requestAddr
     *            the requestAddr to set
     * @return void
     */
    @Override
    public final void onDownloadResponse(DownloadAction action, int statusCode, NetworkResponse response, Bundle requestAddr) {
        if (response != null) {
            try {
                // Logging runs before any handling, and any exception it throws is swallowed so
                // the response is still processed.
                NetworkConfig.logDownloadError(statusCode, mOwner.chapterId);
            } catch (Exception e) {
                // ignore
            }

            // 416 means the requested range lies outside the file, for example when the local file
            // already holds all the bytes the server has.
            if (statusCode == 416 && response.headers != null) {
                String contentRange = (String) response.headers.get("Content-Range");
                if (TextUtils.isEmpty(contentRange)) {
                    mOwner.handleFailure();
                } else {
                    int slashIndex = contentRange.indexOf("/");
                    if (slashIndex == -1 || slashIndex + 1 >= contentRange.length()) {
                        mOwner.handleFailure();
                    } else {

                        String newLength = contentRange.substring(slashIndex + 1);

                        if (TextUtils.isDigitsOnly(newLength)) {
                            mOwner.fileTotalSize = Long.parseLong(newLength);
                        }

                        File oldFile = mOwner.findExistingFile();
                        if (oldFile != null) {
                            // A file at least as long as the total is deleted; sendDownloadRequest
                            // then reads length() of a missing file, which is 0, so the download
                            // restarts at byte 0.
                            if (oldFile.length() >= mOwner.fileTotalSize) {
                                oldFile.delete();
                            }
                        }

                        // A shorter file is kept, so the retry resumes from its length.
                        mOwner.sendDownloadRequest(oldFile);
                    }
                }
                return;
            }

            // Any other status code, including errors that still carry a body, goes to
            // writeResponseStream; a null response is ignored.
            mOwner.writeResponseStream(response.headers, response.inputStream);
        }
    }

    /**
     * DownloadCallback的抽象方法
     * 
     * @param action
     *            the action to set
     * @param statusCode
     *            the statusCode to set
     * @param error
     *            the error to set
     * @param requestAddr
     *            the requestAddr to set
     * @return void
     */
    @Override
    public final void onDownloadError(DownloadAction action, int statusCode, VolleyError error, Bundle requestAddr) {
        // Every error marks the download failed, even when it is not logged.
        mOwner.setDownloadState(DownloadState.DOWNLOAD_FAIL);
        if (null != error) {
            // Only connection and socket timeouts are logged, each with its own error code; all
            // other error types are not logged.
            if (error.volleyErrorType == VolleyErrorType.CONNECTION_TIMEOUT_EXCEPTION) {

                String errorCode = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7004);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.ensureInit();
                trackLog.logErrorWithThrowable(new TrackEvent("Service", errorCode), null, error);
            } else if (error.volleyErrorType == VolleyErrorType.SOKET_TIMEOUT_EXCEPTION) {
                String errorCode = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7003);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.ensureInit();
                trackLog.logErrorWithThrowable(new TrackEvent("Service", errorCode), null, error);
            }
        }
    }
}
