/*
 * Request callback that forwards each successful response, with its type, tag and response bundle,
 * to the reader's handleResponse, and drops it once the reader is destroyed.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class
	ReaderBundleCallback extends RequestCallback {
final ComicReaderWebp		reader;

ReaderBundleCallback ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onSuccess ( int requestType,
		String responseString, Object requestTag, Bundle responseInfo ) {
	if ( !reader.destroyed ) {
		reader.handleResponse (
				responseString, requestType,
				responseInfo, requestTag );
	}
}
}
