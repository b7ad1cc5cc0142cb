/*
 * Maps a result code from the Mocam open-pay listener onto the cashier. Codes -3 and -2 hide the
 * cashier root view and show the not-installed message. Code 0 reports success "0000" on channel
 * "MO", and any other code reports failure "S009".
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.wallet.openpay.MocamOpenPayListener;

/**
 * Mocam支付监听
 */
public final class MocamPayListener implements MocamOpenPayListener {
    private UnionPayPopupCashierActivity activity;

    public MocamPayListener(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMocamPayResponse(int resultCode, String resultKey, String errorMsg) {
        switch (resultCode) {
            case -3:
            case -2:
                UnionPayPopupCashierActivity.getRootView(activity).setVisibility(View.GONE);
                UnionPayPopupCashierActivity.showCmPayNotInstalled(activity, errorMsg);
                break;
            case -1:
                // -1 returns without any pay callback and leaves the view as it is.
                break;
            case 0:
                PayHelper.handlePayCallback(UnionPayPopupCashierActivity.getContext(activity),
                        null, "0000", "支付成功", "MO", null, UnionPayPopupCashierActivity.getTag());
                break;
            default:
                // The failure text is resultKey when it is non-empty, otherwise the fixed message;
                // for example, code 5 with an empty resultKey reports the fixed text.
                if (TextUtils.isEmpty(resultKey)) {
                    PayHelper.handlePayCallback(UnionPayPopupCashierActivity.getContext(activity),
                            null, "S009", "订单处理失败", "MO", null, UnionPayPopupCashierActivity.getTag());
                } else {
                    PayHelper.handlePayCallback(UnionPayPopupCashierActivity.getContext(activity),
                            null, "S009", resultKey, "MO", null, UnionPayPopupCashierActivity.getTag());
                }
                break;
        }
    }
}
