/*
 * Holds the context, order number and pay type that AlipayTask hands to the SDK and to the result
 * screen.
 */
package app.pay.internal;

import android.content.Context;

/**
 * 支付的请求
 */
public final class PayRequest {
    Context context;
    int payType;
    String orderNo;

    public PayRequest(Context context, String orderNo, int payType)
    {
        this.context=context;
        this.payType=payType;
        this.orderNo=orderNo;
    }
}
