/*
 * Turns the result of an order-status query into the cashier's final outcome for type 0A. Status 0
 * reports success, status 2 only logs that payment is pending, and status 1 or any other value
 * reports failure with S009. A failed query shows the message and hides the dialog.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 订单状态查询回调
 */
public final class OrderStatusCallback implements PayMessage.ResultCallback {
    private UnionPayCashierActivity activity;

    public OrderStatusCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String returnCode, String msg) {
        UnionPayCashierActivity.showMessage(UnionPayCashierActivity.getContext(activity), msg);
        activity.hideDialog();
    }

    @Override
    public void succeed(JSONObject response) {
        activity.hideDialog();

        String status = response.optString("status");

        if ("0".equals(status)) {
            PayHelper.handlePayCallback(UnionPayCashierActivity.getContext(activity), null, "0000", "支付成功", "0A", null, UnionPayCashierActivity.getTag());
        } else if ("1".equals(status)) {
            PayHelper.handlePayCallback(UnionPayCashierActivity.getContext(activity), null, "S009", "订单处理失败", "0A", null, UnionPayCashierActivity.getTag());
        } else if ("2".equals(status)) {
            // Status 2 reports nothing to the caller and only writes a log line.
            LogUtil.info(UnionPayCashierActivity.getTag(), "等待支付");
        } else {
            // A missing status comes back from optString as an empty string, and it lands here as
            // a failure.
            PayHelper.handlePayCallback(UnionPayCashierActivity.getContext(activity), null, "S009", "订单处理失败", "0A", null, UnionPayCashierActivity.getTag());
        }
    }
}
