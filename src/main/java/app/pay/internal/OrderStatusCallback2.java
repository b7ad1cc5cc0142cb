/*
 * Handles an order-status query reply for the cashier. A failure shows the error and hides
 * progress. On success, status "0" sends a success callback on "0A", and "2" only logs. Any other
 * value, including "1" or a missing status, sends failure "S009".
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 订单状态回调
 */
public final class OrderStatusCallback2 implements PayMessage.ResultCallback {
    private UnionPayPopupCashierActivity activity;

    public OrderStatusCallback2(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String errorCode, String errorMsg) {
        UnionPayPopupCashierActivity.showToast(UnionPayPopupCashierActivity.getContext(activity), errorMsg);
        activity.dismissProgress();
    }

    @Override
    public final void succeed(JSONObject data) {
        activity.dismissProgress();

        String status = data.optString("status");
        if ("0".equals(status)) {
            PayHelper.handlePayCallback(UnionPayPopupCashierActivity.getContext(activity),
                    null, "0000", "支付成功", "0A", null, UnionPayPopupCashierActivity.getTag());
        } else if (!"1".equals(status) && "2".equals(status)) {
            LogUtil.info(UnionPayPopupCashierActivity.getTag(), "等待支付");
        } else {
            PayHelper.handlePayCallback(UnionPayPopupCashierActivity.getContext(activity),
                    null, "S009", "订单处理失败", "0A", null, UnionPayPopupCashierActivity.getTag());
        }
    }
}
