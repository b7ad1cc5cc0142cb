/*
 * Turns any click on a tools bar view into a menu-dismiss event for the bar's visibilityListener,
 * without looking at which view was clicked.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击菜单
 */
@NBSInstrumented
final class ToolsBarClickListener implements View.OnClickListener {

    /**
     * 所属的工具栏
     */
    final ReaderToolsBar toolsBar;

    /**
     * <p>构造方法</p>
     * 
     * @param bar
     *            ReaderToolsBar
     */
    ToolsBarClickListener(ReaderToolsBar bar) {
        toolsBar = bar;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls wrap the handler for click tracing; without a listener, nothing
        // else happens.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (toolsBar.visibilityListener != null) {
            toolsBar.visibilityListener.onMenuDismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
