/*
 * Runs the settings page's action through SettingCustomer.runSettingsAction after a repeat-click
 * guard. The work is wrapped in the click trace's enter and exit calls.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 设置项点击事件监听器.
 *
 */
@NBSInstrumented
final class SettingsActionClickListener implements View.OnClickListener {
    /**
     * SettingCustomer设置页Activity.
     */
    final SettingCustomer customer;

    /**
     * 构造函数.
     *
     * @param settingCustomer SettingCustomer设置页Activity.
     */
    SettingsActionClickListener(SettingCustomer settingCustomer) {
        super();
        this.customer = settingCustomer;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A click that comes too soon after another returns at once, with the trace exit still
        // recorded.
        boolean isOperateFrequently = DeviceInfo.isCalledRecently();
        if (isOperateFrequently) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // The activity is passed to a static helper, which does the work for this click.
        SettingCustomer.runSettingsAction(customer);
        NBSEventTraceEngine.onClickEventExit();
    }

}
