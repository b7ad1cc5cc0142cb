/*
 * Handles the click on a BindWeiBo screen's bind toggle. With no network connection it shows a
 * long network-error toast and does nothing else. Otherwise it calls unbind when activity.bound is
 * true and starts binding when it is false.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.Toast;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BindWeiBoClickListener implements View.OnClickListener
{
    final BindWeiBo activity;
    
    BindWeiBoClickListener(final BindWeiBo activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (!NetworkManager.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(activity, activity.getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            // Each return path calls onClickEventExit, matching the enter call above.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (activity.bound) {
            activity.unbind();
        }
        else {
            BindWeiBo.startBinding(activity);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
