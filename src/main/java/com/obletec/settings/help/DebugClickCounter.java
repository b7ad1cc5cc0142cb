/*
 * Counts taps on the owning HelpAbout screen and shows the version info dialog on the third tap.
 * The first tap arms the shared reset timer.
 */
package com.obletec.settings.help;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DebugClickCounter implements View.OnClickListener {
    final HelpAbout helpAbout;

    DebugClickCounter(HelpAbout helpAbout) {
        this.helpAbout = helpAbout;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // 首次点击，设定计时器与其时限
        if (helpAbout.tapCount == 0) {
            // The 1500 ms timer is posted only when the count is zero, so later taps don't push it
            // back.
            helpAbout.resetHandler.postDelayed(helpAbout.resetTask, 1500);
        }
        // 计数
        ++helpAbout.tapCount;
        // 计数到满足条件
        if (helpAbout.tapCount == 3) {
            // This tests for equality, so a fourth or later tap in the same run does not show the
            // dialog again.
            HelpAbout.showVersionInfoDialog(helpAbout);
        }

        NBSEventTraceEngine.onClickEventExit();
    }
}
