package com.obletec.bplusc.reader.comic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/** Passes successful request results to ComicReader. */
final class ComicSuccessCallback extends RequestCallback {
    /** The instance of ComicReader */
    final ComicReader reader;

    /**
     * Constructor
     * 
     * @param reader
     *            The instance of ComicReader
     */
    ComicSuccessCallback(ComicReader reader) {
        this.reader = reader;
    }

    /**
     * Called when the request succeeded; ignored while the reader is closing.
     * 
     * @param statusCode
     *            The type of request.
     * @param responseUrl
     *            The url of request.
     * @param response
     *            The result of request.
     * @param extraForCallBack
     *            The extra info.
     */
    @Override
    public final void onSuccess(int statusCode, String responseUrl, Object response,
        Bundle extraForCallBack) {
        // Results that arrive after the reader has started closing are discarded, so onDataResult
        // never runs during shutdown. Any status code is passed through, together with the
        // response object.
        if (!reader.destroyed) {
        	reader.handleGetPartContentWithPaymentIdResult(responseUrl, statusCode, extraForCallBack, response);
        }
        
    }
}
