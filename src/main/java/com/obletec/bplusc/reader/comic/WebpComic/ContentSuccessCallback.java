/*
 * Forwards successful results for request ids 3 and 10 to the reader's part-content handler and
 * ignores other ids; failures keep the base RequestCallback behaviour.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ContentSuccessCallback extends RequestCallback {
    ContentSuccessCallback(ComicReaderWebp comicReaderWebp){
        reader = comicReaderWebp;
    }

    @Override
    public final void onSuccess(int requestId, String httpCode, Object data, Bundle extras) {
        if (requestId == 3
                || requestId == 10) {
            // The argument order differs from onSuccess: extras comes before data.
            reader.handleResultPartContent(httpCode, requestId, extras, data);
        }
    }

    @Override
    public final void onFailure(int requestId, String httpCode, Object data, Bundle extras) {
        super.onFailure(requestId, httpCode, data, extras);
    }
    final ComicReaderWebp reader;
}
