package com.obletec.reader.request;

/** Handles the answer to one of the reader's requests. */
public interface ResponseHandler {

    /** The request was answered: done or not. */
    default void onResponse(boolean success) {
    }
}
