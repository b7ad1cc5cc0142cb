package com.obletec.bplusc.reader.comic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/** Handles the result of a ComicReader request of type 3. */
final class ComicLoadCallback extends RequestCallback {
    /** The instance of ComicReader */
    final ComicReader reader;
    /**
     * Constructor
     * 
     * @param reader
     *            The instance of ComicReader
     */
    ComicLoadCallback(ComicReader reader) {
        this.reader = reader;
    }

    /**
     * Called when the request succeeded.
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
    public final void onSuccess(int statusCode, String responseUrl,
        Object response, Bundle extraForCallBack) {

    	// Only request type 3 is forwarded; a success with any other status code is dropped. Only
    	// the url and extras reach the reader, and the response object is never passed on.
    	if (statusCode == 3) {
    		reader.onRequestResult(responseUrl, statusCode, extraForCallBack);
        }
    }
    
    /**
	 * Called when the request failed.
     *
     * @param statusCode
     *            The type of request.
     * @param result
     *            The error result of request.
     */
    @Override
    public final void onFailure(int statusCode, String responseUrl,
        Object result, Bundle extraForCallBack) {
    	// Failures are left to the base class, and the reader is not told about them here.
    	super.onFailure(statusCode, responseUrl, result, extraForCallBack);
    }
}
