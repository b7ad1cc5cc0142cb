/*
 * Click handler for a fascicle's download button. It asks the login manager to require login,
 * passing the helper's context and its stored login callback, so the download steps stay behind
 * the login check.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DownloadClickListener2 implements View.OnClickListener
{
    final FascicleDownloadHelper fascicleDialog;

    DownloadClickListener2(FascicleDownloadHelper controller)
    {
        fascicleDialog = controller;
    }

    @Override
    public void onClick(View v)
    {
        // The enter and exit trace calls bracket the handler body so the monitoring agent records
        // the whole click.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // 提示登录回调
        LoginCallback callback = fascicleDialog.loginCallback;
        LoginManager.requireLogin(fascicleDialog.context, callback);
        NBSEventTraceEngine.onClickEventExit();
    }
}
