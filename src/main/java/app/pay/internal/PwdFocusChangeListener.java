/*
 * Tracks focus on the password field. It records the focus flag and the trimmed password on the
 * activity, and shows the clear icon only while the field is focused and not empty.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;
import com.obletec.bplusc.util.StringUtils;

public final class PwdFocusChangeListener implements View.OnFocusChangeListener {
    private MiguMoneyForgetPwdActivity activity;

    public PwdFocusChangeListener(MiguMoneyForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The flag is stored first because the text watcher reads it to decide whether to react at
        // all.
        MiguMoneyForgetPwdActivity.setFocused(activity, hasFocus);

        MiguMoneyForgetPwdActivity.setPassword(activity, MiguMoneyForgetPwdActivity.getPasswordEdit(activity).getText().toString().trim());

        if (hasFocus && !StringUtils.isEmpty(MiguMoneyForgetPwdActivity.getPassword(activity))) {
            activity.clearIcon.setVisibility(View.VISIBLE);
        } else {
            activity.clearIcon.setVisibility(View.GONE);
        }
    }
}
