package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * Hands the result of a chapter request sent with a payment id to the listening-book controller.
 */
final class PaymentChapterInfoCallback extends RequestCallback {
    final ListeningBookController manager;

    PaymentChapterInfoCallback(ListeningBookController manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(int requestType, String statusCode,
            Object response, Bundle param) {
        this.manager.handlePaymentChapterInfoResult(statusCode, requestType, response);
    }
}
