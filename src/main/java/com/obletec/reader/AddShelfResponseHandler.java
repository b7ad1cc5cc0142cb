package com.obletec.reader;

import com.obletec.reader.request.ResponseHandler;

/** Takes the answer to the reader's add-to-shelf request. */
final class AddShelfResponseHandler implements ResponseHandler {
    final BookReader reader;

    AddShelfResponseHandler(BookReader reader) {
        this.reader = reader;
    }
}
