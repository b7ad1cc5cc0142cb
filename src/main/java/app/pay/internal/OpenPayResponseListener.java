/*
 * Maps an open-pay response's error code to the activity's next step. Code 0 reports result "0"
 * with an empty message, and -1 does nothing. Codes -2 and -3 query the payment result by
 * transaction number, and any other code reports result "1" with the returned message.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.wallet.openpay.MocamOpenPayListener;

public final class OpenPayResponseListener implements MocamOpenPayListener {
    private RechargeOrPayBackActivity activity;

    public OpenPayResponseListener(RechargeOrPayBackActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onMocamPayResponse(final int errorCode,
                                         final String resultMsg,
                                         final String transactionNo) {
        switch (errorCode) {
            case 0:
                RechargeOrPayBackActivity.notifyPayResult(activity, "0", "");
                break;
            case -1:
                break;
            case -2:
            case -3:
                RechargeOrPayBackActivity.queryPayResult(activity, transactionNo);
                break;
            default:
                RechargeOrPayBackActivity.notifyPayResult(activity, "1", resultMsg);
                break;
        }
    }
}
