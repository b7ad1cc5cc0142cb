/*
 * Starts an upgrade check from the settings page and hides the new-version badge once a check has
 * started, skipping clicks that come too soon after the previous one.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.upgrade.UpgradeChecker;
import android.widget.ImageView;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

/**
 * 版本升级检测点击事件监听器
 * 
 */
@NBSInstrumented
final class UpgradeClickListener implements View.OnClickListener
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
    UpgradeClickListener(SettingCustomer settingCustomer)
    {
        super();
        this.customer = settingCustomer;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        boolean isOperateFrequently = DeviceInfo.isCalledRecently();
        if (isOperateFrequently)
        {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        UpgradeChecker upgradeChecker = new UpgradeChecker(customer);
        // A false return from startUpdateCheck leaves the badge as it is.
        if (!upgradeChecker.startUpdateCheck())
        {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // The badge is looked up again on each click and stored on the activity before it is
        // hidden.
        customer.versionNewIcon = (ImageView) customer.findViewById(R.id.version_new_icon);
        customer.versionNewIcon.setVisibility(View.GONE);
        NBSEventTraceEngine.onClickEventExit();
    }
}
