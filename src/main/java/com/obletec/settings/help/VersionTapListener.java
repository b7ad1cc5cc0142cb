/*
 * Opens the version info screen after a burst of quick taps, keeping the latest tap times as a
 * sliding window in HelpAbout.clickTimes.
 */
package com.obletec.settings.help;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 连续快速点击时打开版本信息界面
 */
@NBSInstrumented
final class VersionTapListener implements View.OnClickListener {

    final HelpAbout helpAbout;

    VersionTapListener(HelpAbout helpAbout) {
        this.helpAbout = helpAbout;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // Shifting left drops the oldest time, and the newest time goes in the last slot. With n
        // slots, the screen opens when all n taps fall within 500 ms. For example, with 3 slots,
        // taps at 1000, 1200 and 1400 ms pass the check because 1000 >= 900.
        System.arraycopy(helpAbout.clickTimes, 1, helpAbout.clickTimes, 0, helpAbout.clickTimes.length - 1);
        helpAbout.clickTimes[helpAbout.clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (helpAbout.clickTimes[0] >= (SystemClock.uptimeMillis() - 500)) {
            Intent intent = new Intent(helpAbout.getApplicationContext(), AppVersionInfoActivity.class);
            helpAbout.startActivity(intent);
        }

        NBSEventTraceEngine.onClickEventExit();
    }
}
