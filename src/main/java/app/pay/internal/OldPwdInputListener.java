/*
 * Reacts when the old-password grid is full: it stores the entry, then picks the next step from
 * the activity's transaction code and intentFrom value; changes before completion are ignored.
 */
package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

public final class OldPwdInputListener implements GridPasswordView.OnPasswordChangedListener {

	private MiguMoneyOldPwdActivity activity;
	public OldPwdInputListener(MiguMoneyOldPwdActivity activity){
		this.activity = activity;
	}

    @Override
    public final void onInputFinish(String password) {
        MiguMoneyOldPwdActivity.setInputPassword(this.activity, password);
        // TextUtils.isEmpty treats a null and an empty transaction code alike, and both show the
        // tip instead of submitting.
        if (TextUtils.isEmpty(MiguMoneyOldPwdActivity.getTransactionCode(this.activity))) {
            MiguMoneyOldPwdActivity.showEmptyPasswordTip(this.activity);
        } else if (4 == MiguMoneyOldPwdActivity.getIntentFrom(this.activity) || 5 == MiguMoneyOldPwdActivity.getIntentFrom(this.activity)) {
            MiguMoneyOldPwdActivity.proceedWithPassword(this.activity, MiguMoneyOldPwdActivity.getPayPassword(this.activity));
        } else {
            MiguMoneyOldPwdActivity.goNext(this.activity);
        }

    }

    @Override
    public final void onTextChanged(String password) {
    }
}
