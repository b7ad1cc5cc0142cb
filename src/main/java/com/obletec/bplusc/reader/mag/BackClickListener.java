package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 返回按钮: 关闭弹出面板, 退出阅读 (不在书架时先提示加入书架).
 */
@NBSInstrumented
final class BackClickListener implements View.OnClickListener {
    final MagazineReader reader;

    BackClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        reader.toolsBar.hideAllPopups();
        reader.onBackPressedExit();
        NBSEventTraceEngine.onClickEventExit();
    }
}
