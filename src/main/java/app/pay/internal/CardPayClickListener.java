/*
 * Validates and starts a card payment on click. It checks network, then card-number length (at
 * least 15), then password length (at least 18), and shows a localized reminder for the first
 * check that fails. When all pass, it shows progress. It then either pays at once with a
 * transaction code and key the activity already holds, or first posts a pre-order request whose
 * CardPreOrderCallback issues the payment.
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

public final class CardPayClickListener implements View.OnClickListener {
    /**
     * Package-private so that CardPreOrderCallback can reach the activity through this listener.
     */
    final RechargeByCardActivity activity;

    public CardPayClickListener(RechargeByCardActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View paramView) {
        if (!CommonUtils.hasNetwork(RechargeByCardActivity.getContext(activity))) {
            RechargeByCardActivity.showToast(RechargeByCardActivity.getContext(activity),
                    activity.getString(ResourceUtil.getStringId(RechargeByCardActivity.getContext(activity), "error_network")));
        } else if (RechargeByCardActivity.getCardNumberLength(activity) < 15) {
            RechargeByCardActivity.showToast(RechargeByCardActivity.getContext(activity), activity.getString(ResourceUtil.getStringId(RechargeByCardActivity.getContext(activity), "union_pay_recharge_card_num_length_reminder")));
        } else if (RechargeByCardActivity.getCardPasswordLength(activity) < 18) {
            RechargeByCardActivity.showToast(RechargeByCardActivity.getContext(activity), activity.getString(ResourceUtil.getStringId(RechargeByCardActivity.getContext(activity), "union_pay_recharge_card_psw_length_reminder")));
        } else {
            activity.showProgress(true);
            String str = RechargeByCardActivity.getTransactionCode(activity);
            // The pre-order is skipped only when both the transaction code and the private key are
            // non-empty; if either is empty, a new pre-order is requested.
            if (!TextUtils.isEmpty(str)
                    && !TextUtils.isEmpty(RechargeByCardActivity.getPrivateKey(activity))) {
                RechargeByCardActivity.requestCardPay(activity, RechargeByCardActivity.getTransactionCode(activity), RechargeByCardActivity.getPrivateKey(activity));
                return;
            }
            // The request is built from the activity's id value and logged before posting; on
            // failure, CardPreOrderCallback dismisses the progress shown above.
            PayRequestBuilder2 localpay = new PayRequestBuilder2(RechargeByCardActivity.getContext(activity), RechargeByCardActivity.getLogTag(activity), "20027");
            String str1 = localpay.buildPaymentRequest(RechargeByCardActivity.getIdValue(activity), "19");
            LogUtil.debug(RechargeByCardActivity.getLogTag(activity), "preOrderRequestParams = " + str1);
            localpay.postToServer("/query/preOrderPay.do", str1, new CardPreOrderCallback(this));
        }
    }
}
