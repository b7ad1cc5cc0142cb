package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 更多面板的充值: 登录后打开充值页面.
 */
@NBSInstrumented
final class RechargeClickListener implements View.OnClickListener {
    final MagazineReader reader;

    RechargeClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        reader.toolsBar.hideAllPopups();
        com.obletec.bplusc.login.LoginHelper3.checkLogin(reader, reader.loginCallbackFifth);
        NBSEventTraceEngine.onClickEventExit();
    }
}
