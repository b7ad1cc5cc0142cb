/*
 * Runs as the login callback for the push-management entry. With no stored account name it shows
 * the login page. Otherwise it routes to the push-management screen, using the settings activity
 * held by the click listener as the context.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

/**
 * 打开推送管理页，没有登录用户名时进入登录页
 * 
 */
final class PushManagerLaunchTask extends LoginCallback
{

    final SettingsLoginClickListener clickListener;

    /**
     * 构造函数.
     * 
     * @param settingsLoginClickListener SettingsLoginClickListener 不进行任何操作.
     */
    PushManagerLaunchTask(SettingsLoginClickListener settingsLoginClickListener)
    {
        super();
        this.clickListener = settingsLoginClickListener;
    }

    @Override
    public final void execute()
    {
        // An empty account name sends the user to the login page instead of the push page.
        if (StringUtils2.isEmpty(LoginPreferences.getAccountName()))
        {
            MiguLoginManager.getInstance().showLoginPage();
        }
        else
        {
            // 通过路由打开推送管理页
            try
            {
                // Builds a router request addressed by provider and action name and executes it at
                // once.
                RouterRequest request = RouterRequest.create(clickListener.customer)
                        .setProvider("provider_main")
                        .setAction("action_main_launchPushManager");
                Router.getInstance(MaApplication.getInstance())
                        .route(clickListener.customer, request).execute();
            }
            catch (Exception e)
            {
                // Any exception from routing is printed and swallowed, so a failed route leaves
                // the user on the current page.
                e.printStackTrace();
            }
        }
    }

}
