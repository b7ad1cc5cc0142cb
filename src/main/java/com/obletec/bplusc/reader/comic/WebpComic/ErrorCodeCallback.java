/*
 * Sends successful responses to the reader while it is alive: request id 173 goes to the static
 * sign-seed handler, and any other id goes to the general result handler with its last flag set to
 * false.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ErrorCodeCallback extends RequestCallback {

    ErrorCodeCallback(ComicReaderWebp comicReaderWebp){
        reader = comicReaderWebp;
    }

    @Override
    public final void onSuccess(int requestId, String httpCode, Object data, Bundle extras) {
        if (!reader.isDestroyed()) {
            if (requestId == 173) {
                ComicReaderWebp.handleSignSeedResult(reader, httpCode, data);
            } else {
                reader.handleResult(httpCode, requestId, data, false);
            }
        }
    }

    final ComicReaderWebp reader;
}
