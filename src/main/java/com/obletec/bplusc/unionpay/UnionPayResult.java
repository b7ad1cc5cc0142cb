package com.obletec.bplusc.unionpay;

/**
 * 统一支付的结果, 由 UnionPayHelper.parseResult 从支付SDK返回的JSON中读出.
 */
public final class UnionPayResult {

    public String bankCode;

    public String originId;

    public String returnCode;

    public String returnMsg;

    public String transactionCode;

    public String totalPrice;

    @Override
    public String toString() {
        return "UnionPayResult [bankCode=" + bankCode + ", originId=" + originId + ", returnCode=" + returnCode
                + ", returnMsg=" + returnMsg + ", transactionCode=" + transactionCode + ", totalPrice=" + totalPrice
                + "]";
    }
}
