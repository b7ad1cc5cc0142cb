/*
 * Opens the login page from the settings screen after filling fields on the login manager
 * singleton. It sets the dialog flag, the account type, an account identifier and the bound mobile
 * number, and all of them are written before showLoginPage is called.
 */
package com.obletec.bplusc.settings;

import android.text.TextUtils;
import android.view.View;

import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 当前用户信息点击事件监听器
 *
 */
@NBSInstrumented
final class LoginStateClickListener implements View.OnClickListener {
    /**
     * SettingCustomer设置页Activity.
     */
    final SettingCustomer customer;

    /**
     * 构造函数.
     *
     * @param settingCustomer SettingCustomer设置页Activity.
     */
    LoginStateClickListener(SettingCustomer settingCustomer) {
        super();
        this.customer = settingCustomer;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        MiguLoginManager.getInstance().showDialog = true;
        MiguLoginManager.getInstance().extraInfo1 = UserBehaviorEvents.getAccountType();
        // For account types "3", "4" or "5", the second field takes the authenticate login id and
        // keeps its previous value when that id is empty; every other type uses the stored account
        // name.
        if ("3".equals(MiguLoginManager.getInstance().extraInfo1) || "4".equals(MiguLoginManager.getInstance().extraInfo1) || "5".equals(MiguLoginManager.getInstance().extraInfo1)) {
            String authenticateLoginId = LoginPreferences.getAuthenticateLoginId();
            if (!TextUtils.isEmpty(authenticateLoginId)) {
                MiguLoginManager.getInstance().extraInfo2 = authenticateLoginId;
            }
        } else {
            MiguLoginManager.getInstance().extraInfo2 = LoginPreferences
                    .getAccountName();
        }
        // The bound mobile number is written on every click, whatever its value.
        MiguLoginManager.getInstance().extraInfo3 = LoginPreferences.getTpBindedMobile();

        MiguLoginManager.getInstance().showLoginPage();
        NBSEventTraceEngine.onClickEventExit();
    }

}
