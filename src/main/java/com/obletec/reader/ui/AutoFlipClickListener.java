/*
 * Handles a click on the auto page turning control of ReaderDisplaySettingView. It hides the
 * control's hint, records a preference, tells the owner's listener when one is set and logs an
 * analytics event.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

@NBSInstrumented
final class AutoFlipClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView owner;

    AutoFlipClickListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        // INVISIBLE rather than GONE keeps the hint's layout space, so the views around it do not
        // shift.
        this.owner.autoFlipHint.setVisibility(View.INVISIBLE); // 隐藏自动翻页提示
        AppPreferences.enableAutoPlayNewSwitch();

        // 图书点击自动翻页切换
        if (this.owner.listener != null) {
            this.owner.listener.onAutoFlipClick();
        }

        // The event is logged whether or not a listener is set.
        PerformanceTracker.trackEvent(owner.context, "bookReaderPage_autoFlip");

        NBSEventTraceEngine.onClickEventExit();
    }
}
