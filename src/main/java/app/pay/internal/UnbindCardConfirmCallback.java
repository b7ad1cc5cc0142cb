/*
 * Dialog callback whose confirm stores the chosen card's contract number and list position on
 * UnionPayActivity and then starts the unbind; cancelling does nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayActivity;

public final class UnbindCardConfirmCallback implements DialogHelper.DialogCallback {
    private UnionPayActivity activity;
    private String contractNo;
    private int position;

    public UnbindCardConfirmCallback(UnionPayActivity activity, String contractNo,
                              int position) {
        this.activity = activity;
        this.contractNo = contractNo;
        this.position = position;
    }

    @Override
    public final void onConfirm() {
        UnionPayActivity.setUnbindContractNo(this.activity, this.contractNo);
        UnionPayActivity.setUnbindPosition(this.activity, this.position);
        // The two setters must run first, because unbindCard receives no card arguments and
        // UnbindCardResultCallback later reads the stored position.
        UnionPayActivity.unbindCard(this.activity);
    }

    @Override
    public final void onCancel() {
    }
}
