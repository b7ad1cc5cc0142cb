/*
 * Watches the first password grid on the initial-password screen and keeps the confirm button in
 * step with it. Every change stores the text as the first password and disables and greys the
 * button unless it has six characters; finishing input with six characters turns the button back
 * on with its normal look. The first password stored here is what InitPwdCallback submits when
 * intentFrom is 2.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.util.ResourceUtil;
import com.obletec.bplusc.util.StringUtils;

public final class InitPwdInputListener implements GridPasswordView.OnPasswordChangedListener {

    private MiguMoneyInitPwdActivity activity;

    public InitPwdInputListener(MiguMoneyInitPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputFinish(String psw)
    {
        // Blocked input is dropped before anything is stored, so the first password keeps its last
        // value.
        if (MiguMoneyInitPwdActivity.isInputBlocked(activity, psw)) {
            return;
        }
        MiguMoneyInitPwdActivity.setFirstPassword(activity, psw);

        PasswordViewFocuser.focusPasswordView(MiguMoneyInitPwdActivity.getPassView(activity));
        // Example: after five digits onTextChanged has left the button disabled; when input
        // finishes with six digits, all three checks pass and the button is enabled.
        if ((!StringUtils.isEmpty(MiguMoneyInitPwdActivity.getFirstPassword(activity))) && (6 == MiguMoneyInitPwdActivity.getFirstPassword(activity).length()) && (6 == psw.length()))
        {
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setEnabled(true);
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(MiguMoneyInitPwdActivity.getContext(activity), "union_pay_common_btn_tv_normal")));
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setBackgroundResource(ResourceUtil.getDrawableId(MiguMoneyInitPwdActivity.getContext(activity), "union_pay_common_btn_selector"));
        }
    }

    @Override
    public void onTextChanged(String psw)
    {
        MiguMoneyInitPwdActivity.setFirstPassword(activity, psw);
        if (6 != psw.length())
        {
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setEnabled(false);
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setBackgroundResource(ResourceUtil.getDrawableId(MiguMoneyInitPwdActivity.getContext(activity), "union_pay_common_btn_unable_bg"));
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(MiguMoneyInitPwdActivity.getContext(activity), "union_pay_common_bt_unable_text")));
        }
    }
}
