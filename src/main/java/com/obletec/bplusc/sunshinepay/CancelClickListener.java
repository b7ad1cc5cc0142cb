/*
 * Handles the cancel button. When the manager holds a dialog, it closes it. If the network is up,
 * it then records a pay failure and reports "-222" with empty detail; offline, it only shows a
 * long network-error toast and reports nothing.
 */
package com.obletec.bplusc.sunshinepay;

import android.view.View;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 
 * “取消”按钮点击监听器
 *
 */
@NBSInstrumented
final class CancelClickListener implements View.OnClickListener
{
    final SunshinePayManager util;

    CancelClickListener(SunshinePayManager util)
    {
        this.util = util;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // With no dialog the click does nothing beyond tracing.
        if (null != util.dialog)
        {
            util.dialog.dismiss();

            if (!NetworkMonitor.getInstance().isConnected())
            {
                ToastUtil.showToastWithDuration(util.context, util.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                // The trace exit is called before the early return so every onClickEventEnter
                // stays paired with an exit.
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            
            util.reportPayFailure();
            util.notifyResult("-222", "");
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
