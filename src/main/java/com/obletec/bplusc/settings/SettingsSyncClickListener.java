/*
 * Opens the system settings through SettingsLauncher, using the settings activity as the context,
 * and ignores clicks that follow another too closely.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.settings.SettingsLauncher;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 设置页点击事件监听器
 * 
 */
@NBSInstrumented
final class SettingsSyncClickListener implements View.OnClickListener
{
    /**
     * SettingCustomer设置页Activity.
     */
    final SettingCustomer customer;
    
    /**
     * 构造函数.
     * 
     * @param settingCustomer SettingCustomer设置页Activity.
     */
    SettingsSyncClickListener(SettingCustomer settingCustomer)
    {
        super();
        this.customer = settingCustomer;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A click that comes too soon after another returns early, with the trace exit still
        // recorded.
        boolean isOperateFrequently = DeviceInfo.isCalledRecently();
        if (isOperateFrequently)
        {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // The launcher singleton is fetched on each click, and the settings activity is passed as
        // the starting context.
        SettingsLauncher settingsLauncher = SettingsLauncher.getInstance();
        settingsLauncher.startSystemSetting(customer);
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
