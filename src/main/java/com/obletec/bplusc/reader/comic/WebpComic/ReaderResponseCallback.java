/*
 * Request callback that passes each successful response to the reader's onDataLoaded. Any
 * Exception thrown there is printed and swallowed, so it never reaches the request layer.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class
	ReaderResponseCallback extends RequestCallback {
final ComicReaderWebp		reader;

ReaderResponseCallback ( ComicReaderWebp reader ) {
	this.reader = reader ;
}

@Override
public final void onSuccess ( int requestType,
		String responseString, Object requestTag, Bundle responseInfo ) {
	try {
    	reader.onDataLoaded ( responseString , requestType, requestTag);
    	return;
	}catch (Exception e1) {
    	e1.printStackTrace();
		return ;
	}
}

};
