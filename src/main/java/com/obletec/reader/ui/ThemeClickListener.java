/*
 * Handles a background theme button. It marks that theme as selected in ReaderDisplaySettingView,
 * then passes the button's ReaderAction tag to the owner's listener.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ThemeClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView owner;

    ThemeClickListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    /**
     * The selection is updated even when no listener is set, so the view reflects the click. The
     * tag must be a ReaderAction, or the cast fails.
     */
    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // 设置当前主题选项
        ReaderDisplaySettingView.selectThemeItem(this.owner, (ReaderAction) view.getTag());

        if (this.owner.listener != null) {
            this.owner.listener.onThemeClick((ReaderAction) view.getTag());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
