/*
 * Handles the reply to a contract-signing request for "AP" or "WX", chosen at construction. Both
 * run the same decision. When creditFloat is "1", the channel's free flag is set to 1, and then
 * either a sign dialog is requested (when showSignTip is "0") or a type 11 ContractSignHelper
 * starts directly. Any other creditFloat sets the flag to 0 and then either reports "S007" (when
 * holdPay is "2") or starts a type 18 holdpay request. Any other sign type only hides progress.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

import org.json.JSONObject;

/**
 * 签约回调
 */
public final class SignContractCallback implements PayRequestBuilder2.PayCallback2 {
    private UnionPayPopupCashierActivity activity;
    private String signType;

    public SignContractCallback(UnionPayPopupCashierActivity activity, String signType) {
        this.activity = activity;
        this.signType = signType;
    }

    @Override
    public final void onFailure(String errorCode, String errorMsg) {
        UnionPayPopupCashierActivity.showToast(UnionPayPopupCashierActivity.getContext(activity), errorMsg);
        activity.dismissProgress();
    }

    @Override
    public final void onSuccess(JSONObject data) {
        activity.dismissProgress();

        if (data == null) {
            // A null reply ends here, with progress already hidden and nothing shown to the user.
            return;
        }

        String creditFloat = data.optString("creditFloat");
        if ("AP".equals(signType)) {
            // Compared as strings, so a missing creditFloat reads as empty through optString and
            // takes the else branch.
            if ("1".equals(creditFloat)) {
                UnionPayPopupCashierActivity.setAlipayFree(activity, 1);
                if ("0".equals(UnionPayPopupCashierActivity.getShowSignTip(activity))) {
                    UnionPayPopupCashierActivity.requestSignDialog(activity, "AP");
                } else {
                    new ContractSignHelper(
                            UnionPayPopupCashierActivity.getContext(activity),
                            AppConfig.getInstance().idValue,
                            AppConfig.getInstance().transactionCode,
                            UnionPayPopupCashierActivity.getPrivateKey(activity),
                            11,
                            "AP").start();
                }
            } else {
                UnionPayPopupCashierActivity.setAlipayFree(activity, 0);
                // With holdPay "2", the flow ends with the S007 callback; any other value, such as
                // "1", starts the type 18 holdpay request instead.
                if ("2".equals(UnionPayPopupCashierActivity.getHoldPay(activity))) {
                    PayHelper.handlePayCallback(UnionPayPopupCashierActivity.getContext(activity),
                            null, "S007", "签约成功", "AP", null, UnionPayPopupCashierActivity.getTag());
                } else {
                    UnionPayPopupCashierActivity.startPayRequest(activity, 18, "AP", "holdpay", "", "");
                }
            }
        } else if ("WX".equals(signType)) {
            if ("1".equals(creditFloat)) {
                UnionPayPopupCashierActivity.setWeChatFree(activity, 1);
                if ("0".equals(UnionPayPopupCashierActivity.getShowSignTip(activity))) {
                    UnionPayPopupCashierActivity.requestSignDialog(activity, "WX");
                } else {
                    new ContractSignHelper(
                            UnionPayPopupCashierActivity.getContext(activity),
                            AppConfig.getInstance().idValue,
                            AppConfig.getInstance().transactionCode,
                            UnionPayPopupCashierActivity.getPrivateKey(activity),
                            11,
                            "WX").start();
                    // Only the WX branch marks the free opening after starting the signing helper;
                    // the AP branch has no such step.
                    UnionPayPopupCashierActivity.markWeChatFreeOpened(activity);
                }
            } else {
                UnionPayPopupCashierActivity.setWeChatFree(activity, 0);
                if ("2".equals(UnionPayPopupCashierActivity.getHoldPay(activity))) {
                    PayHelper.handlePayCallback(UnionPayPopupCashierActivity.getContext(activity),
                            null, "S007", "签约成功", "WX", null, UnionPayPopupCashierActivity.getTag());
                } else {
                    UnionPayPopupCashierActivity.startPayRequest(activity, 18, "WX", "holdpay", "", "");
                }
            }
        }
    }
}
