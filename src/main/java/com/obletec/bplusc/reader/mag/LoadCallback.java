/*
 * Request callback that passes a successful response to the reader's payment-part handler. The
 * arguments are reordered to message, result code, extras, then reference.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class LoadCallback extends RequestCallback {
    final MagazineReader reader;
    LoadCallback(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onSuccess(int resultCode, String message, Object reference, Bundle extras) {
        reader.handlePaymentPartResult(message, resultCode, extras, reference);
    }
}
