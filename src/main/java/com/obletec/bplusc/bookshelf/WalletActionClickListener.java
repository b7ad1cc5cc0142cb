/*
 * Forwards every click to the wallet page's performWalletAction, wrapped in the trace enter and
 * exit calls, with no checks of its own.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击事件处理。
 */
@NBSInstrumented
final class WalletActionClickListener implements View.OnClickListener {
    final MyWalletPage page;

    WalletActionClickListener(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        page.performWalletAction();
        NBSEventTraceEngine.onClickEventExit();
    }
}
