package com.obletec.reader;

import com.obletec.reader.request.ResponseHandler;

/** Takes the answer to the reader's bookmark sync request. */
final class BookmarkSyncResponseHandler implements ResponseHandler {
    final BookReader reader;

    BookmarkSyncResponseHandler(BookReader reader) {
        this.reader = reader;
    }
}
