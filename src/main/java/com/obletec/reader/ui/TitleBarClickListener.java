/*
 * Handles a click on a title bar button whose tag is a ReaderAction: it marks that action selected
 * on the bar, then passes it to titleBarListener's onButtonLongClick when a listener is set.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击时监听选中按键
 */
@NBSInstrumented
final class TitleBarClickListener implements View.OnClickListener {
    /**
     * 所属的标题栏
     */
    final ReaderTitleBar titleBar;
    /**
     * <p>构造方法</p>
     * 
     * @param bar
     *            标题栏
     */
    TitleBarClickListener(ReaderTitleBar bar) {
        titleBar = bar;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the handler for click tracing.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        titleBar.setSelectedButton((ReaderAction) v.getTag());
        if (titleBar.titleBarListener != null) {
            titleBar.titleBarListener.onButtonLongClick((ReaderAction) v.getTag());
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
