package com.obletec.bplusc.appcore;

/**
 * An order of the listening screen waiting for its payment result: what PendingPayCache reports
 * once the payment succeeded.
 */
public final class PayOrderInfo {

    /** The order's status as the pay service names it. */
    public String orderType;

    /** The payment channel. */
    public String payType;

    /** The price in yuan. */
    public String vipFee;

    public String contentId;

    public String cpId;
}
