/*
 * Result callback for a pay request tied to one order id and pay type. A failure clears the paying
 * flag, hides progress and passes the error to handlePayError with -1. A success hides progress
 * and passes the reply to onPayResult.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

import org.json.JSONObject;

/**
 * 支付结果回调
 */
public final class PayResultCallback2 implements PayMessage.ResultCallback {
    private UnionPayPopupCashierActivity activity;
    private String orderId;
    private String payType;

    public PayResultCallback2(UnionPayPopupCashierActivity activity, String orderId, String payType) {
        this.activity = activity;
        this.orderId = orderId;
        this.payType = payType;
    }

    @Override
    public final void fail(String errorCode, String errorMsg) {
        UnionPayPopupCashierActivity.setPaying(activity, false);
        UnionPayPopupCashierActivity.hideProgress(activity);
        UnionPayPopupCashierActivity.handlePayError(activity, orderId, -1, payType, errorCode, errorMsg);
    }

    @Override
    public final void succeed(JSONObject data) {
        // Success leaves the paying flag as it is; only fail clears it here.
        UnionPayPopupCashierActivity.hideProgress(activity);
        UnionPayPopupCashierActivity.onPayResult(activity, data, orderId, payType);
    }
}
