/*
 * Handles taps on the comic bottom bar: it reads the ReaderAction tag from the tapped view,
 * updates the bar's highlight, and then passes the same action to the bar's listener if one is
 * set, bracketed by trace enter and exit calls.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 底部工具栏监听器
 */
@NBSInstrumented
final class ComicBottomBarClickListener implements View.OnClickListener {
    final ComicBottomBar bottomBar;

    ComicBottomBarClickListener(ComicBottomBar bar) {
        this.bottomBar = bar;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The highlight is updated before the listener runs, so the listener already sees the new
        // selection state.
        bottomBar.selectButton((ReaderAction) v.getTag());
        if (bottomBar.eventListener != null) {
            bottomBar.eventListener.onButtonPressed((ReaderAction) v.getTag());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
