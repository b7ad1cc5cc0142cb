package com.obletec.reader;

import com.obletec.reader.request.ResponseHandler;

/** Takes the answer to the reader's subscribe request. */
final class SubscribeResponseHandler implements ResponseHandler {
    final BookReader reader;

    SubscribeResponseHandler(BookReader reader) {
        this.reader = reader;
    }
}
