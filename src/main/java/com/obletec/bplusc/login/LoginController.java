package com.obletec.bplusc.login;

import android.app.Activity;
import android.os.Handler;

import com.obletec.utils.preferences.AppPreferences;

/**
 * The login that the login screens run (account and password, third party, logout): it keeps the
 * flags those screens share and hands the work to MiguLoginManager, the sign-in SDK's side.
 */
public final class LoginController {

    private static LoginController instance;

    public boolean loginInProgress;
    public boolean thirdLoginInProgress;
    public boolean loggingIn;
    public boolean isLoggingOut;
    public boolean needChangePassword;
    public String deviceInfo;
    public String accountNum;

    private LoginController() {
    }

    public static synchronized LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /** Drops the controller and the callback that a login screen left. */
    public static void release() {
        if (instance != null) {
            instance.closeCallback();
        }
        instance = null;
    }

    /** The callback of the login under way, as the screens that wait on it see it. */
    public LoginCallback getLoginCallback() {
        return getLoginListener();
    }

    public AbstractTask getLoginListener() {
        LoginCallback callback = MiguLoginManager.getInstance().getLoginListener();
        if (callback == null || callback instanceof AbstractTask) {
            return (AbstractTask) callback;
        }
        return new ForwardingTask(callback);
    }

    public void startLogin(Activity activity) {
        LoginManager2.setContext(activity);
        MiguLoginManager.getInstance().showLoginPage();
    }

    public void showLoginPage() {
        MiguLoginManager.getInstance().showLoginPage();
    }

    public void showAccountSecurity() {
        MiguLoginManager.getInstance().showAccountSecurity();
    }

    public void login(String account, String password, Handler.Callback callback) {
        loginInProgress = true;
        LoginManager2.setCredentials(account, password);
        MiguLoginManager.getInstance().loginWithPassword(account, password, callback);
    }

    public void loginWithTpToken(Handler.Callback callback) {
        thirdLoginInProgress = true;
        MiguLoginManager.getInstance().loginThirdParty(callback);
    }

    public void modifyPassword(String account, String oldPassword, String newPassword, Handler handler) {
        MiguLoginManager.getInstance().changePassword(oldPassword, newPassword, newPassword, handler);
    }

    /** Signs the account out: the session is dropped and the app goes on as a visitor. */
    public void logout() {
        LoginManager2.getInstance().clearLoginInfo();
        AppPreferences.setLastLoginType(-1);
        MiguLoginManager.getInstance().loginVisitor(false);
        isLoggingOut = false;
    }

    public void notifyLoginFinished() {
        loginInProgress = false;
        thirdLoginInProgress = false;
        loggingIn = false;
    }

    public void releaseLoginRequest() {
        notifyLoginFinished();
        LoginManager2.getInstance().resetState();
    }

    public void closeCallback() {
        MiguLoginManager.getInstance().setLoginListener(null);
    }

    /** Hands each step of a login on to a callback of the base type. */
    static final class ForwardingTask extends AbstractTask {
        private final LoginCallback target;

        ForwardingTask(LoginCallback target) {
            this.target = target;
        }

        @Override
        public void execute() {
            target.execute();
        }

        @Override
        public void onNeedLogin() {
            target.onNeedLogin();
        }

        @Override
        public void onLoginSuccess() {
            target.onLoginSuccess();
        }

        @Override
        public void onLoginFail(String message) {
            target.onLoginFail(message);
        }

        @Override
        public void onCancel() {
            target.onCancel();
        }
    }
}
