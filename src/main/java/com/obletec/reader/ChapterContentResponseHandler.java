package com.obletec.reader;

import com.obletec.reader.request.ResponseHandler;

/** Takes the answer to the reader's chapter content request. */
final class ChapterContentResponseHandler implements ResponseHandler {
    final BookReader reader;

    ChapterContentResponseHandler(BookReader reader) {
        this.reader = reader;
    }
}
