/*
 * Shows the code input's hint only while the field is unfocused and empty. Gaining focus clears
 * the hint; losing it with no text restores the SMS prompt under policy "8" or the picture-code
 * prompt under any other policy.
 */
package com.obletec.bplusc.sunshinepay;

import android.view.View;

import com.obletec.web.R;

/**
 * 
 * 验证码输入框焦点事件监听器
 *
 */
final class InputFocusListener implements View.OnFocusChangeListener
{
    final SunshinePayManager util;

    InputFocusListener(SunshinePayManager util)
    {
        this.util = util;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            util.validateCodeInput.setHint(null);
        }
        else
        {
            String etText = util.validateCodeInput.getText().toString();
            if (etText != null && etText.equals(""))
            {
                if ("8".equals(util.policy))
                {
                    util.validateCodeInput.setHint(R.string.sunshie_please_input_sms_validatecode);
                }
                else
                {
                    util.validateCodeInput.setHint(R.string.sunshine_input_pic_validatecode);
                }
            }
        }
    }
}
