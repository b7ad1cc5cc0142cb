/*
 * Forwards a font size button click to the owner's listener along with the clicked button's
 * ReaderAction tag, so one instance can serve both the bigger and the smaller button.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FontSizeClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView owner;

    FontSizeClickListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        // 设置当前字体大小
        if (this.owner.listener != null) {
            // The tag must be a ReaderAction, or the cast fails.
            this.owner.listener.onFontSizeSelected((ReaderAction) view.getTag());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
