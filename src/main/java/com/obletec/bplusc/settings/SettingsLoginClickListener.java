/*
 * Guards the push-management entry behind login. After a repeat-click guard, it hands LoginManager
 * a PushManagerLaunchTask built with this listener, and the task later reads the settings activity
 * back from the listener.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 推送管理入口点击事件监听器，需先登录.
 * 
 */
@NBSInstrumented
final class SettingsLoginClickListener implements View.OnClickListener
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
    SettingsLoginClickListener(SettingCustomer settingCustomer)
    {
        super();
        this.customer = settingCustomer;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (DeviceInfo.isCalledRecently()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // The task reaches the settings activity through this listener's customer field, which the
        // constructor has already set.
        LoginManager.requireLogin(customer, new PushManagerLaunchTask(this));
        NBSEventTraceEngine.onClickEventExit();
    }

}
