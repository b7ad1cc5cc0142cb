/*
 * Forwards successful results for request ids 3 and 10 to the reader's subscribe-result handler
 * and ignores other ids; failures are left to the base RequestCallback.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class SubscribeSuccessCallback extends RequestCallback {
    SubscribeSuccessCallback(ComicReaderWebp comicReaderWebp){
        reader = comicReaderWebp;
    }

    @Override
    public final void onSuccess(int requestId, String httpCode, Object data, Bundle extras) {
        if (requestId == 3
                || requestId == 10) {
            // Uses the same id filter as the content callback, but the result is handled as a
            // subscription response.
            reader.handleSubscribeResult(httpCode, requestId, extras, data);
        }
    }

    @Override
    public final void onFailure(int requestId, String httpCode, Object data, Bundle extras) {
        super.onFailure(requestId, httpCode, data, extras);
    }
    final ComicReaderWebp reader;
}
