/*
 * Handles the confirm button of the verification dialog. It needs a network connection and copies
 * the typed code into the manager's validateCode. For any policy other than "1", it shows progress
 * and starts payment only when a code was given; otherwise it prompts for an SMS code under policy
 * "8" or a picture code under any other policy.
 */
package com.obletec.bplusc.sunshinepay;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 
 * “确认”按钮点击监听器
 * 
 */
@NBSInstrumented
final class ConfirmClickListener implements View.OnClickListener
{
    final SunshinePayManager util;

    final Window window;

    ConfirmClickListener(SunshinePayManager util, Window w)
    {
        this.util = util;
        window = w;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (!NetworkMonitor.getInstance().isConnected())
        {
            ToastUtil.showToastWithDuration(util.context, util.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // Without an input view, the value already held in validateCode is what gets checked.
        if (null != util.validateCodeInput)
        {
            util.validateCode = util.validateCodeInput.getText().toString();
        }

        // Policy "1" does nothing here, because the policy callback starts payment for it at once
        // without a code.
        if (!util.policy.equals("1"))
        {
            if (!TextUtils.isEmpty(util.validateCode))
            {
                // Progress is shown on this dialog's window before the pay request starts.
                util.showProgress(util.context, window);
                util.startPay();
            }
            else if ("8".equals(util.policy))
            {
                ToastUtil.showToast(util.context, util.context.getString(R.string.sunshie_please_input_sms_validatecode));
            }
            else
            {
                ToastUtil.showToast(util.context, util.context.getString(R.string.sunshine_input_pic_validatecode));
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
