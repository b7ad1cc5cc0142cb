package com.obletec.reader;

import com.obletec.reader.request.ResponseHandler;

/** Takes the answer to the reader's chapter info request. */
final class ChapterInfoResponseHandler implements ResponseHandler {
    final BookReader reader;

    ChapterInfoResponseHandler(BookReader reader) {
        this.reader = reader;
    }
}
