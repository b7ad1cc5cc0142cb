package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

/**
 * The cashier's answer of the agreement query (20010) of a password-free way ("AP" or "WX"):
 * creditFloat "1" means no agreement yet, so signing starts (after the sign dialog where
 * showSignTip is "0"); with an agreement the withholding payment is requested, or, for holdpay
 * "2" (sign only), the signing is reported as done (S007).
 */
public final class BalanceQueryCallback implements PayRequestBuilder2.PayCallback2 {
    private UnionPayCashierActivity activity;
    private String payType;

    public BalanceQueryCallback(UnionPayCashierActivity activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public final void onFailure(String code, String message) {
        UnionPayCashierActivity.hideLoadingDialog(activity);
        UnionPayCashierActivity.showToast(UnionPayCashierActivity.getCashierContext(activity), message);
    }

    @Override
    public final void onSuccess(JSONObject response) {
        UnionPayCashierActivity.hideLoadingDialog(activity);
        if (response == null) {
            UnionPayCashierActivity.showToast(UnionPayCashierActivity.getCashierContext(activity),
                    activity.getString(ResourceUtil.getStringId(UnionPayCashierActivity.getCashierContext(activity),
                            "error_network")));
            return;
        }
        int free = "1".equals(response.optString("creditFloat")) ? 1 : 0;
        if ("WX".equals(payType)) {
            UnionPayCashierActivity.setWeChatFree(activity, free);
        } else {
            UnionPayCashierActivity.setAlipayFree(activity, free);
        }
        if (1 == free) {
            if ("0".equals(UnionPayCashierActivity.getShowSignTip(activity))) {
                UnionPayCashierActivity.showNewSignDialogFor(activity, payType);
            } else {
                new ContractSignHelper(UnionPayCashierActivity.getCashierContext(activity),
                        AppConfig.getInstance().idValue, AppConfig.getInstance().transactionCode,
                        UnionPayCashierActivity.getPrivateKey(activity), 11, payType).start();
            }
        } else if ("2".equals(UnionPayCashierActivity.getHoldpay(activity))) {
            UnionPayCashierActivity.sendPayResultFor(activity, "S007", "签约成功", payType, null);
        } else {
            UnionPayCashierActivity.requestPayFor(activity, 18, payType, "holdpay", "", "");
        }
    }
}
