/*
 * Watches the password field while it has focus, as recorded by the focus listener. It keeps the
 * clear icon visible whenever there is text. It switches the next button between enabled and
 * disabled styles, changing its enabled state, text colour and background together.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;
import com.cmcc.util.ResourceUtil;

public final class PwdTextWatcher implements TextWatcher {
    private MiguMoneyForgetPwdActivity activity;

    public PwdTextWatcher(MiguMoneyForgetPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * Only onTextChanged reacts; the before and after hooks are empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while the field is not focused are ignored, so the icon and button stay as
        // they were.
        if (MiguMoneyForgetPwdActivity.isFocused(activity)) {
            if (s.length() > 0) {
                activity.clearIcon.setVisibility(View.VISIBLE);
            } else {
                activity.clearIcon.setVisibility(View.GONE);
            }
            // the next button is enabled only for a six-character input
            if (6 == s.length()) {
                MiguMoneyForgetPwdActivity.getNextButton(activity).setEnabled(true);
                MiguMoneyForgetPwdActivity.getNextButton(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(MiguMoneyForgetPwdActivity.getContext(activity), "union_pay_common_btn_tv_normal")));
                MiguMoneyForgetPwdActivity.getNextButton(activity).setBackgroundResource(ResourceUtil.getDrawableId(MiguMoneyForgetPwdActivity.getContext(activity), "union_pay_common_btn_selector"));
            } else {
                // Any other length, for example 5 or 7, disables the button. The raw length is
                // used here, without the trimming the focus listener applies.
                MiguMoneyForgetPwdActivity.getNextButton(activity).setEnabled(false);
                MiguMoneyForgetPwdActivity.getNextButton(activity).setBackgroundResource(ResourceUtil.getDrawableId(MiguMoneyForgetPwdActivity.getContext(activity), "union_pay_common_btn_unable_bg"));
                MiguMoneyForgetPwdActivity.getNextButton(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(MiguMoneyForgetPwdActivity.getContext(activity), "union_pay_common_bt_unable_text")));
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

}
