/*
 * Volley callback for a queue download that succeeds. When a response arrives, it records success
 * with a fixed 200, whatever status code was passed, then stores the response headers and input
 * stream on the queue. Exceptions are logged under the DownloadSuccessListener tag.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.obletec.network.request2.DownloadCallback;
import com.obletec.utils.DownloadTypes.DownloadAction;

final class DownloadSuccessListener extends DownloadCallback {
	final HttpDownloadQueue task;

	DownloadSuccessListener(HttpDownloadQueue task) {
		this.task = task;
	}

	@Override
    public void onDownloadResponse(DownloadAction downloadType, int statusCode,
                                   NetworkResponse response, Bundle bd) {
        if (response != null
                && response instanceof NetworkResponse) {
            try {
                task.doSaveResponse(true,200);
                // Headers and stream are stored only after doSaveResponse returns normally; an
                // exception skips both.
                task.headers = response.headers;
                task.responseStream = response.inputStream;
            } catch (Exception e) {
                Log.e("DownloadSuccessListener", new StringBuilder("download error:").append(e.getMessage()).toString(), e);
            }
        }
	}
}
