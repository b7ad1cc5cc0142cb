package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 更多面板的"更多": 登录后打开本刊在书店的页面.
 */
@NBSInstrumented
final class MoreItemClickListener implements View.OnClickListener {
    final MagazineReader reader;

    MoreItemClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        reader.toolsBar.hideAllPopups();
        com.obletec.bplusc.login.LoginHelper3.checkLogin(reader, reader.loginCallbackThird);
        NBSEventTraceEngine.onClickEventExit();
    }
}
