/*
 * Callback that receives a DownloadItem as the result of an operation.
 */
package com.obletec.network.api;

import com.obletec.utils.database.repository.model.DownloadItem;

public interface ResultCallback {
	void onResult(DownloadItem downloadItem);
}
