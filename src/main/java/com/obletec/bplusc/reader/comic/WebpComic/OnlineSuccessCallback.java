/*
 * Passes successful results for request id 3 to the reader's part-content result handler and
 * ignores other ids; failures go unchanged to the base RequestCallback.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class OnlineSuccessCallback extends RequestCallback {
	OnlineSuccessCallback(ComicReaderWebp comicReaderWebp){
		reader = comicReaderWebp;
	}

	@Override
	public final void onSuccess(int requestId, String httpCode, Object data, Bundle extras) {
		if (requestId == 3) {
			// extras comes before data in this call.
			reader.handlePartContentResult(httpCode, requestId, extras, data);
		}
	}

	@Override
	public final void onFailure(int requestId, String httpCode, Object data, Bundle extras) {
		super.onFailure(requestId, httpCode, data, extras);
	}
	final ComicReaderWebp reader;
}
