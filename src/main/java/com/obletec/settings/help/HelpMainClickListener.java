/*
 * Opens the help main screen through the app router, asking provider "provider_main" for action
 * "action_main_launchHelpMain" with HelpAbout as the caller. Clicks that arrive while
 * DeviceInfo.isCalledRecently reports true are dropped.
 */
package com.obletec.settings.help;

import android.view.View;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class HelpMainClickListener implements View.OnClickListener {

    final HelpAbout helpAbout;

    HelpMainClickListener(HelpAbout helpAbout) {
        this.helpAbout = helpAbout;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        if (DeviceInfo.isCalledRecently()) {
            // The trace exit must also run on this early return, or the enter above is left
            // unpaired.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        try {
            RouterRequest request = RouterRequest.obtain(helpAbout).provider("provider_main").action("action_main_launchHelpMain");
            Router.getInstance(MaApplication.getAppContext()).route(helpAbout, request).execute();
        } catch (Exception e) {
            // Routing failures are printed and swallowed, so the click simply does nothing instead
            // of crashing.
            e.printStackTrace();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
