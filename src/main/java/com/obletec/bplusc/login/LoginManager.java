/*
 * Static front for login: state queries and account writes go to LoginManager2, and pages, dialogs
 * and silent logins go to the MiguLoginManager singleton. Callers either pass a LoginCallback that
 * becomes the SDK's login listener, or park one in the static pendingCallback, where it waits
 * until endLogin or clearPendingCallback drops it. requireLogin runs the callback at once when
 * logged in, and otherwise calls onNeedLogin and opens the login page. The file also works out a
 * login-type code from the saved preferences and checks whether an email login needs a new
 * sign-in.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.R;
import com.zendarel.uem.statistics.other.AuthAgent;

public final class LoginManager {

    /**
     * One slot shared by every caller, set by resetPassword, showLoginForResult, loginWithType and
     * loginWithDefaultType; a new call replaces an older callback without telling it.
     */
    private static LoginCallback pendingCallback;

    private static LoginManager instance;

    /**
     * Synchronized so that threads racing on the first call all get the same lazily made instance.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Hands the context to LoginManager2 on every call, even after the instance already exists.
     */
    public static LoginManager getInstance(Context context) {
        LoginManager2.setContext(context);
        return getInstance();
    }

    public void setContext(Context context) {
        LoginManager2.setContext(context);
    }

    public static boolean isLoggedIn() {
        return LoginManager2.isLoggedIn();
    }

    public static boolean isLogin() {
        return LoginManager2.isLoggedIn();
    }

    /** Logged in with an account of its own, not as a visitor. */
    public static boolean isAccountLogin() {
        return LoginManager2.isLoggedIn();
    }

    public static String getUserId() {
        return LoginManager2.getUserId();
    }

    public static String getMsisdn() {
        return LoginManager2.getMsisdn();
    }

    /**
     * Not the same as getLoginType(boolean) below: this returns LoginManager2's value, while that
     * one works out a code from stored preferences.
     */
    public static int getLoginType() {
        return LoginManager2.getLoginType();
    }

    /** The login model, which holds the login type. */
    public static LoginManager2 getLoginInfo() {
        return LoginManager2.getInstance();
    }

    public static String getLoginName() {
        return LoginManager2.getAccountName();
    }

    public static void clearLoginState() {
        LoginManager2.clearLoginState();
    }

    public static void setLoginAccount(String account) {
        LoginManager2.setLoginAccount(account);
    }

    public static void saveAccount(String account, String password) {
        LoginManager2.setCredentials(account, password);
    }

    /** Runs the callback at once when logged in, else after the login page. */
    public static void checkLogin(Context context, LoginCallback callback) {
        // Goes through requireLogin, so it also returns without any callback when the main
        // activity suppresses login.
        requireLogin(context, callback);
    }

    /** Opens the login page; the task hears how it ended. */
    public static void runLoginTask(LoginCallback task) {
        startLoginCallback(task);
    }

    public void startLogin(LoginCallback callback) {
        startLoginCallback(callback);
    }

    /** Opens the page that resets the password; the task runs once the user is logged in again. */
    public void resetPassword(AbstractTask task) {
        // The task waits in the shared pendingCallback slot, replacing any callback parked there
        // before.
        pendingCallback = task;
        MiguLoginManager.getInstance().resetPassword(MiguLoginManager.getCurrentActivity());
    }

    /** Opens the account page where the user's coins are. */
    public void openMiguCoinsPage(Context context) {
        MiguLoginManager.getInstance().openAccountPageDefault(context);
    }

    public void resetLoginProcess() {
        LoginManager2.getInstance().resetState();
    }

    /** The login now under way repeats one that the server refused. */
    public boolean isRetryLogin() {
        return LoginManager2.getInstance().isSessionTimeout();
    }

    public void endLogin() {
        // The model is told the login is complete before the parked callback is dropped.
        LoginManager2.getInstance().onLoginComplete();
        clearPendingCallback();
    }

    public static LoginCallback getPendingCallback() {
        return pendingCallback;
    }

    public static void clearPendingCallback() {
        pendingCallback = null;
    }

    /**
     * @param callback 回调方法体
     */
    public static void registerHandlerCallback(Handler.Callback callback) {
        MiguLoginManager.getInstance().loginSilently(callback);
    }

    /**
     * @param callback 回调方法体
     */
    public static void registerHandlerCallbackWithFlag(boolean bCallback, Handler.Callback callback) {
        MiguLoginManager.getInstance().loginWithCallback(bCallback, callback);
    }

    /**
     * 启动登录界面
     * @param loginCallback 回调方法体
     */
    public static void startLoginCallback(LoginCallback loginCallback) {
        // The page is shown first and the listener set after; requireLogin sets the listener
        // first.
        MiguLoginManager.getInstance().showLoginPage();
        MiguLoginManager.getInstance().setLoginListener(loginCallback);
    }

    /**
     * 强制登录
     * @param loginCallback 回调方法体
     */
    public static void requireLogin(Context context, LoginCallback loginCallback) {

        // When the main activity exists and suppresses login, no hook runs at all, neither
        // onNeedLogin nor execute.
        LocalMainActivity mLocalMainActivity = LocalMainActivity.getInstance();
        if ((mLocalMainActivity != null) && (mLocalMainActivity.isLoginSuppressed())) {
            return;
        }

        // Not logged in: the callback hears onNeedLogin and becomes the login listener before the
        // page opens, so it gets the outcome of that page.
        if (!LoginManager2.isLoggedIn()) {
            // 未登录
            loginCallback.onNeedLogin();
            MiguLoginManager.getInstance().setLoginListener(loginCallback);
            // Both branches end by showing the login page; the context is not passed on.
            if (context == null) {
                MiguLoginManager.getInstance();
                MiguLoginManager.getCurrentActivity();
                MiguLoginManager.getInstance().showLoginPage();
            } else {
                MiguLoginManager.getInstance().showLoginPage();
            }
        } else {
            loginCallback.execute();
        }
    }

    /**
     * @param loginCallback 回调方法体
     */
    public static void requireLoginOnAction(LoginCallback loginCallback) {
        if (!LoginManager2.isLoggedIn()) {
            // 未登录
            loginCallback.onNeedLogin();
            MiguLoginManager.getInstance().setLoginListener(loginCallback);
            // Only a last login type of -1 or 4 starts the pending visitor login; for any other
            // type the result callback is cleared and this method opens no page.
            if (AppPreferences.getLastLoginType() == -1
                    || AppPreferences.getLastLoginType() == 4) {
                MiguLoginManager.getInstance().loginPendingVisitor();
            } else {
                MiguLoginManager.getInstance().setResultCallback(null);
            }
        } else {
            loginCallback.execute();
        }
    }

    /**
     * @param context 上下文对象
     * @param requestCode 请求code值
     * @param callback 回调方法体
     */
    public static void showLoginForResult(Context context, final int requestCode, LoginCallback callback) {
        // Only an Activity context opens the bind page; any other context, null included, does
        // nothing and the callback is not stored.
        if (context != null && (context instanceof Activity)) {
            new RelationAccountHelper(context).openBindActivity(requestCode);
            pendingCallback = callback;
        }
    }

    /**
     * 提示升级，登录完成后任务恢复
     * @param pCallback 任务回调结果
     * @param upgradeType 升级类型
     */
    public static void loginWithType(LoginCallback pCallback, String upgradeType) {
        // A null or empty type becomes "0", while loginWithDefaultType always sends "1".
        if (TextUtils.isEmpty(upgradeType)) {
            upgradeType = "0";
        }
        MiguLoginManager.getInstance().showUpgradeDialog(upgradeType);
        pendingCallback = pCallback;
    }

    /**
     * 提示升级，登录完成后任务恢复
     * @param pCallback 任务回调结果
     */
    public static void loginWithDefaultType(LoginCallback pCallback) {
        MiguLoginManager.getInstance().showUpgradeDialog("1");
        pendingCallback = pCallback;
    }

    /**
     * 关联手机号
     * @param phoneNumber 手机号
     * @param encryptPhoneNumber 密文数据
     * @param validCode 验证码
     * @param jsonCallBack 回调
     */
    public static void loginWithAccount(String phoneNumber, String encryptPhoneNumber, String validCode, JSONCallBack jsonCallBack){

        // An empty or null phone number makes the whole call do nothing.
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Called with showToast true, so an account that is not a third-party type gets a
            // toast and binds with an empty type.
            String type = getThirdPartyLoginType(true);
            // A missing encrypted number is sent as "REQUIRED" rather than empty.
            if (TextUtils.isEmpty(encryptPhoneNumber)) {
                encryptPhoneNumber = "REQUIRED";
            }
            // The access token is the decrypted long token read from login preferences, and it
            // goes to startBindPhone with the other arguments.
            String accessToken = LoginPreferences.getDecryptedLongToken("YOUR_TOKEN_KEY");
            MiguLoginManager.getInstance().startBindPhone(phoneNumber,type,"MIGU",encryptPhoneNumber, validCode,accessToken,jsonCallBack);
        }
    }

    /**
     * 邮箱登录，重登录问题
     */
    public static void checkEmailAuthExpired() {
        MiguLoginManager loginManager = MiguLoginManager.getInstance();
        // True only when the last login type is 3, no phone number is bound and the account type
        // is "2".
        boolean isEmailUnBinded = AppPreferences.getLastLoginType() == 3 &&
                !LoginPreferences.isBindedPhoneNumber() &&
                "2".equals(LoginPreferences.getAccountType());

        if (isEmailUnBinded && loginManager.alreadyLoggedIn) {
            CMActivity currentActivity = MiguLoginManager.getCurrentActivity();
            // The dialog needs a live activity, but the visitor login and auth cancel below still
            // run without it.
            if (currentActivity != null && !currentActivity.isFinishing()) {
                CommonDialogs.showTitledDialogWithListener(currentActivity, null,
                        currentActivity.getResources().getString(R.string.email_authenticate_expired),
                        currentActivity.getResources().getString(R.string.login_directly),
                        new EmailReloginClickListener(loginManager), new EmailDialogCreatedListener(loginManager));
                PerformanceTracker.trackEvent(AppConfig.getContext(), "email_sdk_auth_dialog_show");
            }
            loginManager.loginVisitor(false);
            if (AppConfig.getContext() != null) {
                AuthAgent.cancelAuth(AppConfig.getContext());
            }
        }
        loginManager.alreadyLoggedIn = false;
    }

    /**
     * 第三方登录渠道
     */
    public static String getThirdPartyLoginType(boolean showToast) {
        // Maps account types "3", "4" and "5" to the channel names below; any other value gives ""
        // and, if showToast is set, a toast.
        String type = "";
        String uid = UserBehaviorEvents.getAccountType();
        if ("3".equals(uid))
            type = "WECHAT";
        else if ("4".equals(uid))
            type = "QQ";
        else if ("5".equals(uid))
            type = "WEIBO";
        else if (showToast) {
            ToastUtil.showAppToastWithDuration("当前不是第三方账号类型", 1);
        }
        return type;
    }

    // 获取登录方式类型
    public static int getLoginType(boolean isSelectDefault) {
        // Falls to 0 when no branch assigns a value. Example: an upgrade is needed, the upgrade
        // type is "1", isSelectDefault is false, a phone is bound and the account type is "2": the
        // code returns 5.
        int loginType = 0;
        // The first branch that matches decides: a needed upgrade comes first, then last login
        // type 5, then the passId checks.
        if (LoginPreferences.isAccountNeedMiguUpgrade()) {
            if ("2".equals(LoginPreferences.getMiguUpgradeType())) {
                loginType = 2;
            } else if(!isSelectDefault){
                String type = LoginPreferences.getAccountType();
                if(LoginPreferences.isBindedPhoneNumber()) {
                    if(!"2".equals(type) && !"3".equals(type)){
                        loginType = 1;
                    } else {
                        loginType = 5;
                    }

                } else {
                    if("2".equals(type)) {
                        loginType = 6;
                    } else {
                        loginType = 1;
                    }
                }
            } else {
                loginType = 1;
            }
        } else if (AppPreferences.getLastLoginType() == 5) {
            String type = LoginPreferences.getThirdpartyType();
            // Only third-party types "20", "2" and "31" change the result: 3 without a bound
            // phone, 4 with one; other types keep 0.
            if ("20".equals(type) || "2".equals(type) || "31".equals(type)) {
                loginType = !LoginPreferences.isBindedPhoneNumber() ? 3 : 4;
            }
        } else if (TextUtils.isEmpty(LoginPreferences.getPassId())) {
            String type = LoginPreferences.getAccountType();
            if (!LoginPreferences.isAccountMiguUpgraded()) {
                if ("1".equals(type)) {
                    loginType = 2;
                } else if ("3".equals(type)) {
                    loginType = 1;
                }
            }
            // 未绑定手机号
            if(!LoginPreferences.isBindedPhoneNumber()) {
                if("2".equals(type)) {   // 邮箱
                    loginType = 6;
                }
            }
            else {  // 已绑定手机号
                if("2".equals(type) || "3".equals(type)){
                    loginType = 5;
                }
            }
        } else if (!TextUtils.isEmpty(LoginPreferences.getPassId())) {
            String type = LoginPreferences.getAccountType();
            if (LoginPreferences.isBindedPhoneNumber()) {
                if("2".equals(type) || "3".equals(type)){
                    loginType = 5;
                }
            } else {
                if("2".equals(type)) { // 邮箱
                    loginType = 6;
                }
            }
        }
        return loginType;
    }
}
