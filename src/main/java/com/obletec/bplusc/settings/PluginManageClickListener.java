/*
 * Opens the plugin management screen from the settings page. It first applies a repeat-click
 * guard, then records a tracking event, then starts the activity.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginManagement;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 插件管理点击事件监听器
 * 
 */
@NBSInstrumented
final class PluginManageClickListener implements View.OnClickListener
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
    PluginManageClickListener(SettingCustomer settingCustomer)
    {
        super();
        this.customer = settingCustomer;
    }
    
    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A click that comes soon after another returns early; the trace exit is still called on
        // that path, so each enter has a matching exit.
        boolean isOperateFrequently = DeviceInfo.isCalledRecently();
        if (isOperateFrequently)
        {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        
        // trackPage and trackParam are stored on the settings activity, and the same values are
        // passed to startTrackOnEvent.
        customer.trackPage = "set_plugin_manage";
        customer.trackParam = "";
        customer.startTrackOnEvent(customer.trackPage, customer.trackParam);
        
        // The settings activity serves as both the intent's context and the caller of
        // startActivity.
        Intent intent = new Intent(customer, PluginManagement.class);
        customer.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
