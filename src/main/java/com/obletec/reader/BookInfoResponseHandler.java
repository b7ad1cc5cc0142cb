package com.obletec.reader;

import com.obletec.reader.request.ResponseHandler;

/** Takes the answer to the reader's book info request. */
final class BookInfoResponseHandler implements ResponseHandler {
    final BookReader reader;

    BookInfoResponseHandler(BookReader reader) {
        this.reader = reader;
    }
}
