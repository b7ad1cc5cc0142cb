package com.obletec.reader;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/** Takes the answers to the reader's requests. */
final class ReaderRequestCallback extends RequestCallback {
    final BookReader reader;

    ReaderRequestCallback(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSuccess(int id, String url, Object cookie, Bundle args) {
    }
}
