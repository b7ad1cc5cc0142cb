/*
 * Asks the shared MyPagePresenter to refresh its data, but only while the network is connected and
 * a user is logged in. The presenter is obtained with the application context from AppConfig, not
 * the passed one. The result is code 0 whether or not a refresh was started.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.mypage.presenter.MyPagePresenter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.sms.NetworkManager;

import java.util.HashMap;

public final class GetMineValueAction extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        if (NetworkManager.getInstance().isConnected() && LoginManager2.isLoggedIn()) {
            MyPagePresenter presenter = MyPagePresenter.getInstance(AppConfig.getContext());
            presenter.refreshIfOnline();
        }
        return new ActionResult.ActionResultBuilder().code(0).message("get mine value")
                .data(null).result("").build();
    }
}
