/*
 * Checks the password field of SetPasswordActivity after each edit. The done button is enabled
 * only for text of at least 6 characters, and text for which EncUtil.isCN is true shows an input
 * error.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 控制密码框状态输入框变化
 * 
 */
public final class SetPasswordTextWatcher2 implements TextWatcher
{
    private SetPasswordActivity activity;
    
    public SetPasswordTextWatcher2(SetPasswordActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(Editable editable)
    {
        boolean flag = !TextUtils.isEmpty(editable.toString());
        // Example: "abc12" has 5 characters and disables the button, while "abc123" enables it; an
        // empty field also disables it.
        if ((flag) && (editable.toString().length() >= 6))
        {
            SetPasswordActivity.getDoneButton(activity).setEnabled(true);
        }
        else
        {
            SetPasswordActivity.getDoneButton(activity).setEnabled(false);
        }
        // This error check runs after the button update and does not change the button's state.
        if (EncUtil.isCN(editable.toString()))
        {
            activity.showInputError("请输入6-16位字母、数字或符号的组合");
        }
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
