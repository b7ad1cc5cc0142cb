/*
 * Result callback for a card payment. On failure it clears the loading flag and pay state, then
 * passes the order number and bank code with code -1 to handlePayError. On success it clears the
 * pay state and hands the response, order number and bank code to handlePayResult.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

import org.json.JSONObject;

/**
 * 支付结果回调
 */
public final class PaymentResultCallback implements PayMessage.ResultCallback {
    private UnionPayCashierActivity activity;

    private String orderNo;
    private String bankCode;

    public PaymentResultCallback(UnionPayCashierActivity activity, String orderNo, String bankCode) {
        this.activity = activity;
        this.orderNo = orderNo;
        this.bankCode = bankCode;
    }

    @Override
    public void fail(String returnCode, String msg) {
        UnionPayCashierActivity.setLoading(activity, false);

        UnionPayCashierActivity.clearPayState(activity);
        UnionPayCashierActivity.handlePayError(activity, orderNo, -1, bankCode, returnCode, msg);
    }

    @Override
    public void succeed(JSONObject response) {
        UnionPayCashierActivity.clearPayState(activity);
        UnionPayCashierActivity.handlePayResult(activity, response, orderNo, bankCode);
    }
}
