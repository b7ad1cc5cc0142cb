package com.obletec.reader.request;

/** Handles the answer to one of the reader's requests. */
public interface ResponseHandler {
}
