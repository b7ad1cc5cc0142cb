/*
 * On confirm, starts a type 11 ContractSignHelper for the channel given at construction, using the
 * configured id and transaction code; cancel does nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

/**
 * 确认后发起签约
 */
public final class WechatPayRetryAction implements DialogHelper.DialogCallback {
    private UnionPayPopupCashierActivity activity;
    private String payChannel;

    public WechatPayRetryAction(UnionPayPopupCashierActivity activity, String payChannel) {
        this.activity = activity;
        this.payChannel = payChannel;
    }

    @Override
    public final void onConfirm() {
        new ContractSignHelper(UnionPayPopupCashierActivity.getContext(activity),
                AppConfig.getInstance().idValue, AppConfig.getInstance().transactionCode,
                UnionPayPopupCashierActivity.getPrivateKey(activity), 11, payChannel).start();
        // Only the "WX" channel is marked as free-opened, matching the WX path in
        // SignContractCallback.
        if ("WX".equals(payChannel)) {
            UnionPayPopupCashierActivity.markWeChatFreeOpened(activity);
        }
    }

    @Override
    public final void onCancel() {
    }
}
