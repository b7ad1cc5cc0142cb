package com.obletec.bplusc.sunshinepay.listener;

/**
 * Told when a payment of the pay SDK has completed: the payment and the request it answers. The
 * answer is the listener's status code for the order.
 */
public interface PayResultListener {

    int onPaymentCompleted(String paymentId, String requestId);
}
