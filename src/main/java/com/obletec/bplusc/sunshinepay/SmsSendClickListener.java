/*
 * Requests an SMS code on click. With a context and tel present, it shows progress and starts the
 * button countdown on a new Timer. It then renews both sequence values and asks the SDK to send a
 * code to tel, with the reply going to smsCallback.
 */
package com.obletec.bplusc.sunshinepay;

import android.view.View;
import android.view.Window;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Timer;

/**
 * 
 * 短信验证码发送点击事件监听器
 *
 */
@NBSInstrumented
final class SmsSendClickListener implements View.OnClickListener
{
    final SunshinePayManager util;

    final Window window;

    SmsSendClickListener(SunshinePayManager util, Window w)
    {
        this.util = util;
        window = w;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (util.context != null && null != util.tel)
        {
            util.showProgress(util.context, window);

            // A new Timer is stored first because CountdownHandler cancels the stored one when the
            // count ends, and a cancelled java.util.Timer accepts no more tasks.
            util.countdownTimer = new Timer();
            util.startCountdown();

            util.sdkSeq = SunshinePayManager.randomString();
            util.feeRequestSeq = SunshinePayManager.randomString();
            SunShineSdk.querySmsCode(util.context, false, util.tel, util.sdkSeq, util.feeRequestSeq, util.smsCallback);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
