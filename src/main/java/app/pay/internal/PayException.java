package app.pay.internal;

/**
 * 支付过程中的异常
 */
public final class PayException extends Exception {
}
