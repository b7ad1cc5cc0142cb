/*
 * Watches the second password grid on the initial-password screen, storing its text as the second
 * password. Every change disables and greys the confirm button unless the text has six characters,
 * and finishing input with six characters enables it with its normal colors. Unlike
 * InitPwdInputListener, no focus change happens on finish.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.util.ResourceUtil;

public final class InitPwdTextListener implements GridPasswordView.OnPasswordChangedListener {

    private MiguMoneyInitPwdActivity activity;

    public InitPwdTextListener(MiguMoneyInitPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onInputFinish(String psw)
    {
        // Blocked input returns before the second password is stored, leaving the previous value
        // in place.
        if (MiguMoneyInitPwdActivity.isInputBlocked(activity, psw)) {
            return;
        }
        MiguMoneyInitPwdActivity.setSecondPassword(activity, psw);

        if ((MiguMoneyInitPwdActivity.getSecondPassword(activity) != null) && (6 == MiguMoneyInitPwdActivity.getSecondPassword(activity).length()) && (6 == psw.length()))
        {
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setEnabled(true);
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(MiguMoneyInitPwdActivity.getContext(activity), "union_pay_common_btn_tv_normal")));
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setBackgroundResource(ResourceUtil.getDrawableId(MiguMoneyInitPwdActivity.getContext(activity), "union_pay_common_btn_selector"));
        }
    }

    @Override
    public void onTextChanged(String psw)
    {
        MiguMoneyInitPwdActivity.setSecondPassword(activity, psw);
        // Any length other than six, including zero after clearing, disables the button, so a
        // partial entry in this grid leaves confirm off.
        if (6 != psw.length())
        {
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setEnabled(false);
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setBackgroundResource(ResourceUtil.getDrawableId(MiguMoneyInitPwdActivity.getContext(activity), "union_pay_common_btn_unable_bg"));
            MiguMoneyInitPwdActivity.getConfirmButton(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(MiguMoneyInitPwdActivity.getContext(activity), "union_pay_common_bt_unable_text")));
        }
    }
}
