package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * Takes the product info answer of the chapter being ordered.
 */
final class ProductInfoCallback extends RequestCallback {
    final ComicReaderWebp reader;

    ProductInfoCallback(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onSuccess(int requestId, String httpCode, Object data, Bundle extras) {
        if (!reader.isDestroyed()) {
            reader.handleProductInfo(data, false);
        }
    }
}
