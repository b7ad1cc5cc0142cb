package com.obletec.common.reader;

import android.content.Intent;

/**
 * What the comic and magazine readers offer the screens they open: a payment request for one
 * chapter, and reopening the reader with a new intent.
 */
public interface ReaderCallback extends IntentCallback {

    /** Sends a payment request for the given payment id and chapter; returns 0. */
    int requestPayment(String paymentId, String chapterId);

    /** Opens the reader again with the given intent. */
    void onReopen(Intent intent);

    /** A chapter or bookmark chosen in the reader's chapter list (IntentCallback) reopens the reader on it. */
    @Override
    default void onIntent(Intent intent) {
        onReopen(intent);
    }
}
