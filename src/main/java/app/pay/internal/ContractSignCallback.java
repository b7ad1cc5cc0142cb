/*
 * Handles the reply to a contract-sign query for payment type AP or WX. On failure it shows the
 * message and dismisses progress. On success, the creditFloat field picks the path. A value of 1
 * records sign state 1 and then either pays directly or starts a PayLauncher with mode 11. Any
 * other value records sign state 0 and then either reports signing success or sends a hold-pay
 * request.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

import org.json.JSONObject;

/**
 * 签约回调
 */
public final class ContractSignCallback implements PayRequestBuilder2.PayCallback2 {
    private UnionPayCashierActivity activity;

    /**
     * Only the values AP and WX lead to any action in onSuccess. Any other type just dismisses
     * progress.
     */
    private String payType;

    public ContractSignCallback(UnionPayCashierActivity activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void onFailure(String returnCode, String msg) {
        UnionPayCashierActivity.showMessage(UnionPayCashierActivity.getContext(activity), msg);
        activity.dismissProgress();
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissProgress();
        // A null response only dismisses progress.
        if (null != response) {
            String creditFloat = response.optString("creditFloat");

            if ("AP".equals(payType)) {
                if ("1".equals(creditFloat)) {
                    UnionPayCashierActivity.setAliSignState(activity, 1);
                    // A sign status of 0 pays straight away with the given type. Any other status
                    // starts the PayLauncher flow for that type.
                    if ("0".equals(UnionPayCashierActivity.getSignStatus(activity))) {
                        UnionPayCashierActivity.payByPayType(activity, "AP");
                    } else {
                        PayLauncher payParamBuilder = new PayLauncher(UnionPayCashierActivity.getContext(activity),
                                AppConfig.getInstance().idValue, AppConfig.getInstance().transactionCode,
                                UnionPayCashierActivity.getPrivateKey(activity), 11, "AP");
                        payParamBuilder.start();
                    }
                } else {
                    UnionPayCashierActivity.setAliSignState(activity, 0);
                    // A contract state of 2 ends the flow with code S007 and the signing-succeeded
                    // message. Any other state sends a hold-pay request with mode 18.
                    if ("2".equals(UnionPayCashierActivity.getContractState(activity))) {
                        PayHelper.handlePayCallback(UnionPayCashierActivity.getContext(activity), null, "S007",
                                "签约成功", "AP", null, UnionPayCashierActivity.getTag());
                    } else {
                        UnionPayCashierActivity.requestPay(activity, 18, "AP", "holdpay", "", "");
                    }
                }
            } else if ("WX".equals(payType)) {
                if ("1".equals(creditFloat)) {
                    UnionPayCashierActivity.setWeChatSignState(activity, 1);
                    if ("0".equals(UnionPayCashierActivity.getSignStatus(activity))) {
                        UnionPayCashierActivity.payByPayType(activity, "WX");
                    } else {
                        PayLauncher payParamBuilder =
                                new PayLauncher(UnionPayCashierActivity.getContext(activity),
                                        AppConfig.getInstance().idValue,
                                        AppConfig.getInstance().transactionCode,
                                        UnionPayCashierActivity.getPrivateKey(activity), 11, "WX");
                        payParamBuilder.start();
                        // Only the WX branch notifies the activity after the launcher has started.
                        UnionPayCashierActivity.onWeChatSignStarted(activity);
                    }
                } else {
                    UnionPayCashierActivity.setWeChatSignState(activity, 0);
                    if ("2".equals(UnionPayCashierActivity.getContractState(activity))) {
                        PayHelper.handlePayCallback(UnionPayCashierActivity.getContext(activity), null, "S007",
                                "签约成功", "WX", null, UnionPayCashierActivity.getTag());
                    } else {
                        UnionPayCashierActivity.requestPay(activity, 18, "WX", "holdpay", "", "");
                    }
                }
            }
        }
    }
}
