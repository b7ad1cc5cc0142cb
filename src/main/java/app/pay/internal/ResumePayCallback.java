/*
 * Confirming starts a ContractSignHelper with mode 11 for the stored payment type, using
 * AppConfig's idValue and transaction code. For WX, the activity is also marked as sign-checked.
 * Cancel does nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

/**
 * 恢复支付回调：
 * 1.发起支付请求
 */
public final class ResumePayCallback implements DialogHelper.DialogCallback {
    private UnionPayCashierActivity activity;

    private String payType;

    public ResumePayCallback(UnionPayCashierActivity activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void onConfirm() {
        ContractSignHelper payParamBuilder = new ContractSignHelper(UnionPayCashierActivity.getCashierContext(activity),
                AppConfig.getInstance().idValue, AppConfig.getInstance().transactionCode,
                UnionPayCashierActivity.getPrivateKey(activity), 11, payType);
        payParamBuilder.start();


        // The mark is set only after start() has been called, and only for WX.
        if ("WX".equals(payType)) {
            UnionPayCashierActivity.markSignChecked(activity);
        }
    }

    @Override
    public void onCancel() {
    }
}
