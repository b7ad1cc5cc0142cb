package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.settings.SettingsLauncher;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 关于 点击事件监听器
 *
 */
@NBSInstrumented
final class AboutClickListener implements View.OnClickListener {
    /**
     * SettingCustomer设置页Activity.
     */
    final SettingCustomer customer;

    /**
     * 构造函数.
     *
     * @param settingCustomer SettingCustomer设置页Activity.
     */
    AboutClickListener(SettingCustomer settingCustomer) {
        super();
        this.customer = settingCustomer;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        boolean isOperateFrequently = DeviceInfo.isCalledRecently();
        if (isOperateFrequently) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // Two events are recorded after the frequency check and before the page opens. The first
        // is trackEvent with the current settings page, then startTrackOnEvent with set_about.
        PerformanceTracker.trackEvent(
                SettingCustomer.current, "person_settings_about");

        customer.trackPage = "set_about";
        customer.trackParam = "";
        customer.startTrackOnEvent(customer.trackPage, customer.trackParam);

        SettingsLauncher settingsLauncher = SettingsLauncher.getInstance();
        settingsLauncher.startHelpAbout(customer);

        NBSEventTraceEngine.onClickEventExit();
    }

}
