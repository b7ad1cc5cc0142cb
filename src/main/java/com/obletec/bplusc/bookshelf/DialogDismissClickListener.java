/*
 * Closes the wallet page's unbind dialog on click, doing nothing beyond the trace calls when the
 * dialog has not been created.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击事件处理： 点击后直接关闭对话框。
 */
@NBSInstrumented
final class DialogDismissClickListener implements View.OnClickListener {
    final MyWalletPage page;

    DialogDismissClickListener(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (page.unbindDialog != null) {
            page.unbindDialog.dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
