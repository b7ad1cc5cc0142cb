/*
 * Fetches a new picture code on click. With a context and tel present, it shows progress on the
 * dialog window, draws fresh sdkSeq and feeRequestSeq values and requests picture code type "1";
 * the reply goes to picCallback.
 */
package com.obletec.bplusc.sunshinepay;

import android.view.View;
import android.view.Window;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 
 * 图形验证码切换点击监听
 *
 */
@NBSInstrumented
final class PicCodeRefreshListener implements View.OnClickListener
{
    final Window window;

    final SunshinePayManager util;

    PicCodeRefreshListener(SunshinePayManager util, Window w)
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

            // Both sequence values are renewed for every request, so each fetch carries its own
            // pair.
            util.sdkSeq = SunshinePayManager.randomString();
            util.feeRequestSeq = SunshinePayManager.randomString();
            SunShineSdk.queryPicCode(util.context, "1", util.sdkSeq, util.feeRequestSeq, util.picCallback);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
