package com.obletec.reader;

import com.obletec.reader.request.ResponseHandler;

/** Takes the answer to the reader's chapter list request. */
final class ChapterListResponseHandler implements ResponseHandler {
    final BookReader reader;

    ChapterListResponseHandler(BookReader reader) {
        this.reader = reader;
    }
}
