package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.interfaces.DialogListener;

/**
 * The answer of the host's own sign dialog shown by the cashier: confirming starts signing the
 * password-free agreement of that way ("AP" or "WX").
 */
public final class SignDialogHandler implements DialogListener {
    private UnionPayCashierActivity activity;
    private String payType;

    public SignDialogHandler(UnionPayCashierActivity activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public final void confirm() {
        new ContractSignHelper(UnionPayCashierActivity.getCashierContext(activity), AppConfig.getInstance().idValue,
                AppConfig.getInstance().transactionCode, UnionPayCashierActivity.getPrivateKey(activity), 11, payType)
                .start();
    }

    @Override
    public final void cancel() {
    }
}
