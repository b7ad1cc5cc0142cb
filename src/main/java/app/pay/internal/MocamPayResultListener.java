/*
 * Maps the result code from the external wallet payment onto the cashier's outcome for payment
 * type MO.
 */
package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.wallet.openpay.MocamOpenPayListener;

/**
 * 和包支付结果回调：
 * 1.处理和包客户端支付的结果回调
 */
public final class MocamPayResultListener implements MocamOpenPayListener {
    private UnionPayCashierActivity activity;

    public MocamPayResultListener(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMocamPayResponse(int code, String msg, String signature) {
        switch (code) {
            // Codes -3 and -2 pass the signature to the activity's error handler, and no result is
            // reported here.
            case -3:
            case -2:
                UnionPayCashierActivity.handleMocamError(activity, signature);
                break;
            // Code -1 is ignored, so nothing is reported for it.
            case -1:
                break;
            case 0:
                PayHelper.handlePayCallback(UnionPayCashierActivity.getCashierContext(activity), null, "0000", "支付成功", "MO", null, UnionPayCashierActivity.getTag());
                break;
            // Any other code reports S009. It uses the wallet's message, or a generic order-failed
            // text when the message is null or empty; for example, code 5 with an empty message
            // gives the generic text.
            default:
                if (TextUtils.isEmpty(msg)) {
                    PayHelper.handlePayCallback(UnionPayCashierActivity.getCashierContext(activity), null, "S009", "订单处理失败", "MO", null, UnionPayCashierActivity.getTag());
                } else {
                    PayHelper.handlePayCallback(UnionPayCashierActivity.getCashierContext(activity), null, "S009", msg, "MO", null, UnionPayCashierActivity.getTag());
                }
                break;
        }
    }

}
