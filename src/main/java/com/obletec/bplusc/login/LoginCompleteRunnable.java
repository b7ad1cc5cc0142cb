/*
 * Runs after an authentication response arrives. It clears stored update and identity preferences,
 * applies the response to the current LoginManager2 model through an AuthenticateParser, and
 * builds a result message that the manager's main handler forwards. It then refreshes the model,
 * uploads terminal info, wipes saved credentials for non-guest accounts and marks the app as
 * online.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.activeinfo.ActiveAppInfoManager;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.presenter.login.model.Authenticate4Rsp;
import com.obletec.bplusc.presenter.download.StateHolder;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

class LoginCompleteRunnable implements Runnable {
    final MiguLoginManager manager;
    private final String cloudLoginType;
    private final Authenticate4Rsp response;

    LoginCompleteRunnable(MiguLoginManager miguLoginManager, Authenticate4Rsp authenticate4Rsp, String cloudLoginType) {
        this.manager = miguLoginManager;
        this.response = authenticate4Rsp;
        this.cloudLoginType = cloudLoginType;
    }

    public void run() {
        AppPreferences.init(AppConfig.getAppContext());
        AppPreferences.setUpdateVersion("");
        AppPreferences.setUpdateUrl("");
        AppPreferences.setUpdateMessage("");
        AppPreferences.setUpdatePopup("");
        // Identity values from the previous session are cleared before the new response is
        // pre-handled and parsed.
        LoginPreferences.setLongToken(null);
        LoginPreferences.setIdentityId(null);
        LoginPreferences.setMsisdn("");
        LoginPreferences.setHasShownAccountBindRedPoint(false);
        LoginPreferences.setAccountMiguUpgraded(false);
        Authenticate4Rsp.preHandleAuthenticateRsp(this.response);
        // The refresh broadcast is skipped when there is no app context, or when the last login
        // type is 4 or -1.
        if (AppConfig.getAppContext() != null && 4 != AppPreferences.getLastLoginType() && -1 != AppPreferences.getLastLoginType()) {
            Intent intent = new Intent("AUTHENTICATE_SUCCESS_REFRESHcom.ophone.reader.ui");
            intent.putExtra("isChangeUser", true);
            AppConfig.getAppContext().sendBroadcast(intent);
        }
        LoginManager2.getCurrentModel().parser = new AuthenticateParser(this.response);
        LoginManager2.getCurrentModel().parser.parseResponse();
        AppConfig.getAppContext();
        ActiveAppInfoManager.getInstance().activateInBackground();
        Message responseMessage = Message.obtain();
        // The default result is what 1, with arg1 taken from the cloud login type. A non-numeric
        // type such as "abc" throws, is printed, and leaves arg1 at 0.
        responseMessage.what = 1;
        try {
            responseMessage.arg1 = Integer.valueOf(this.cloudLoginType).intValue();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        boolean isHaveData = this.response.mClientInfo != null;
        // The outcome depends on whether client info came back. Any result other than 1 replaces
        // what, and a result of 2 also stores the current app version.
        int result = LoginManager2.getCurrentModel().resolveLoginResult(isHaveData);
        if (result != 1) {
            responseMessage.what = result;
        }
        if (result == 2) {
            AppPreferences.setClientVersion(AppConfig.getVersion());
            AppPreferences.commitEditor();
        }
        // Wraps the login result so the main handler can forward it after cleanup
        Message result2 = Message.obtain();
        result2.what = 2;
        result2.obj = responseMessage;
        // initMainHandler must run first so that mainHandler is set. Sending at the front of the
        // queue puts this result ahead of messages already waiting.
        this.manager.initMainHandler();
        this.manager.mainHandler.sendMessageAtFrontOfQueue(result2);
        // While the manager is still busy, a RetryLoginTask is posted to the main looper one
        // second later.
        if (this.manager.loginBusy) {
            new Handler(Looper.getMainLooper()).postDelayed(new RetryLoginTask(this.manager), 1000);
        }
        LoginManager2.createInstance();
        LoginManager2.setUpdateInfo(AppPreferences.getUpdateMust().booleanValue(), AppPreferences.getUpdateVersion());
        LoginManager2.getCurrentModel().refresh();
        LocalLoginUtil.getInstanceCompat().uploadTerminalInfo(true);
        LoginManager2.keepAlive = true;
        // Non-guest accounts lose their stored tourist, dynamic-password, AES, pay-number and
        // saved-account credentials. Only the account name is kept, with an empty second value.
        if (!LoginPreferences.getGuestAccountFlag()) {
            LoginPreferences.setTouristPwd("");
            AppPreferences.setDymPwdLogin(false);
            AppPreferences.setAesPassword(null);
            AppPreferences.setPayMisdn(null);
            AppPreferences.setEptPassword("");
            AppPreferences.setEptAccountNumber("");
            LoginManager2.getCurrentModel();
            LoginManager2.setAccountInfo(LoginPreferences.getAccountName(), "");
        }
        LoginPreferences.setDefaultPayType(null);
        AppConfig.updateTimeStamp();
        AppPreferences.setOffline(false);
        AppPreferences.clearOfflineReadLogin();
        StateHolder.getInstance().enabled = false;
    }
}
