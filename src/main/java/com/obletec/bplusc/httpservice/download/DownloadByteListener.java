/*
 * Volley callback for a queue's byte download. On a response, it runs the queue's response
 * handling, records success with the status code, and stores the response headers and input stream
 * on the queue. On an error, it records failure with the status code after the base class has
 * handled the error.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.obletec.network.request2.DownloadCallback;
import com.obletec.utils.DownloadTypes.DownloadAction;

final class DownloadByteListener extends DownloadCallback {
	final HttpDownloadQueue task;

	DownloadByteListener(HttpDownloadQueue task) {
		this.task = task;
	}

	@Override
	public void onDownloadResponse(DownloadAction downloadType, int statusCode,
                                   NetworkResponse response, Bundle b) {
        new StringBuilder(
                "mDownloadByteRequestListener---onSuccess-downloadType=")
                .append(downloadType).append(",statusCode=").append(statusCode);
            // 如果接口调用成功去开始写数据
            if (response != null)
            {
                // Any exception here is caught and printed, and the remaining steps are skipped:
                // if doSaveResponse throws, headers and responseStream keep their earlier values.
                try {
                	task.doVolleyResponse();
                    task.doSaveResponse(true,statusCode);
                    task.headers = response.headers;
                    task.responseStream = response.inputStream;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }
	
	@Override
	public void onDownloadError(DownloadAction downloadType, int statusCode,
			VolleyError e, Bundle b)
    {
		// Base handling runs first; the failed state is then saved, so the queue keeps a record of
		// failed calls too.
		super.onDownloadError(downloadType, statusCode, e, b);
        new StringBuilder(
                "mDownloadByteRequestListener--onFailure--downloadType=")
                .append(downloadType).append(",statusCode=").append(statusCode);
		// 接口调用失败时也要保存下载状态
		task.doSaveResponse(false, statusCode);
	}
}
