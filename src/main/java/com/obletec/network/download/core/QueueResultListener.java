/*
 * Receives RequestManager download callbacks for one AbstractHttpQueue and routes them back to it.
 * A response is logged through NetworkConfig.logDownloadError and, unless its code is 403, 404 or
 * 416, its headers and body stream go to the queue's saveContent. An error marks the queue's
 * hasError and records connection and socket timeouts as tracking events.
 */
package com.obletec.network.download.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorType;
import com.obletec.network.request2.DownloadCallback;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.IOException;

//listen the response result change to mobile log report
final class QueueResultListener extends DownloadCallback {

    /**
     * The presenter read from this queue is the one stored by its enqueue call.
     */
    final AbstractHttpQueue outerQueue;

    QueueResultListener(AbstractHttpQueue queue) {
        outerQueue = queue;
    }

    @Override
    public final void onDownloadResponse(DownloadTypes.DownloadAction action, int resultCode,
            NetworkResponse response, Bundle requests) {
           try {
               // The URL defaults to the presenter's content URL and is replaced by a non-empty
               // "downloadUrl" from the request bundle.
               String  url = outerQueue.presenter.getContentURL();
               int  code = resultCode;
               String downloadMsg = requests != null ? requests.getString("downloadUrl") : null;
               if(downloadMsg != null && !TextUtils.isEmpty(downloadMsg)){
                   url = downloadMsg;
               }
               NetworkConfig.logDownloadError(code, url);
               // Bodies for 403, 404 and 416 are not saved; saving uses the resolved url,
               // which falls back to the presenter's content URL.
               if ( response != null && resultCode != 403 && resultCode != 404 && resultCode != 416) {
                   // IOExceptions from saveContent stop in the catch below and are not rethrown.
                   outerQueue.saveContent(url, response.headers, response.inputStream);
               }
           } catch (IOException e) {
               new StringBuilder("saveDownloadContent is error :").append(e.getMessage());
           }
    }

    @Override
    public final void onDownloadError(DownloadTypes.DownloadAction action, int resultCode,
            VolleyError volleyError, Bundle requests) {
        if(volleyError != null){
            // hasError is set for any non-null error, but only connection timeouts (7004) and
            // socket timeouts (7003) produce tracking events; a null error is ignored.
            outerQueue.hasError = true;
            if(volleyError.volleyErrorType == VolleyErrorType.CONNECTION_TIMEOUT_EXCEPTION){
                int errorCode =  7004;
                 String errorString = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + errorCode);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.ensureInit();
                trackLog.logErrorWithThrowable(new TrackEvent("Service",
                        errorString), null, volleyError);
            }else if(volleyError.volleyErrorType == VolleyErrorType.SOKET_TIMEOUT_EXCEPTION){
                int errorCode =  7003;
                String errorString = ReturnCodes.code03  + (ReturnCodes.rangeStart3 + errorCode);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.ensureInit();
                trackLog.logErrorWithThrowable(new TrackEvent("Service",
                        errorString), null, volleyError);
            }
        }
    }
}
