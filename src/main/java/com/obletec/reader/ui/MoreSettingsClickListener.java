/*
 * Opens the more reading settings page through the app's router, then tells the owner's listener
 * and logs an analytics event.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.view.View;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class MoreSettingsClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView owner;

    MoreSettingsClickListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // 打开更多阅读设置页面
        Context $context = this.owner.context;
        try {
            // The request names provider_main and an action string that must match what that
            // provider registers; the action text is used exactly as written.
            RouterRequest $request = RouterRequest.obtain($context).provider("provider_main").action(
                "action_main_launcReaderSettingCustomer");
            Router.getInstance(MaApplication.getInstance()).route($context, $request).invoke();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.owner.listener != null) {
            this.owner.listener.onMoreSettingsClick();
        }

        PerformanceTracker.trackEvent(owner.context, "bookReaderPage_moreSettings");
        NBSEventTraceEngine.onClickEventExit();
    }
}
