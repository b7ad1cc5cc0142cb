package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;

/**
 * The result of a phone-bill payment made through the SDK from the cashier: 1 is success (0000),
 * anything else a failure (S009).
 */
public final class MiguPayCallback implements CallBack.IPayCallback {
    private UnionPayCashierActivity activity;

    public MiguPayCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, String statusCode, String message) {
        LogUtil.debug(UnionPayCashierActivity.getTag(), "resultCode=" + resultCode + ",statusCode=" + statusCode
                + ",message=" + message);
        UnionPayCashierActivity.hideLoadingDialog(activity);
        if (1 == resultCode) {
            UnionPayCashierActivity.sendPayResultFor(activity, "0000", "支付成功", "HF", statusCode);
        } else {
            UnionPayCashierActivity.sendPayResultFor(activity, "S009", message, "HF", statusCode);
        }
    }
}
