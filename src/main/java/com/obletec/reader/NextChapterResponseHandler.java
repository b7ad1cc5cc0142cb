package com.obletec.reader;

import com.obletec.reader.request.ResponseHandler;

/** Takes the answer to the reader's next chapter request. */
final class NextChapterResponseHandler implements ResponseHandler {
    final BookReader reader;

    NextChapterResponseHandler(BookReader reader) {
        this.reader = reader;
    }
}
