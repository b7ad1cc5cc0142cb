package com.obletec.bplusc.login;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;


/**
 * The login model: what the app knows of the signed-in account (the way it logged in, its
 * account, msisdn, user id and session) and the state of a login under way. MiguLoginManager
 * drives the sign-in SDK and records its answers here; the rest of the app reads them.
 *
 * Login types, as the callers use them: -1 none yet, 1 phone token, 2 data SMS, 3 account and
 * password, 4 visitor, 5 third party, 6 login pending, 7 other accounts.
 */
public final class LoginManager2 {

    /** The account type that the last authenticate answer named. */
    public static int loginType = -1;
    /** The way the current login was made. */
    public static int currentLoginType = -1;
    /** Set once the server has accepted the login (visitors included). */
    public static boolean authenticated;
    public static boolean smsLoginPending;
    public static boolean sessionValid = true;
    public static boolean needUserPermission;
    public static boolean keepAlive;
    public static boolean terminalInfoUploaded;
    public static int loginMode;

    private static LoginManager2 instance;
    private static Context appContext;
    private static String username;
    private static String password;
    private static String accountName;
    private static String accountInfo;
    private static String statusCode = "";
    private static String resultCode = "";
    private static String errorCode = "";
    private static String isFt = "";
    private static boolean updateMust;
    private static String updateVersion = "";
    private static long loginStartTime;

    public Context context;
    public boolean busy;
    public boolean loggingIn;
    public boolean needsCallbackDialog;
    public boolean tokenInvalidated;
    public boolean sessionTimeOut;
    public boolean sessionTimedOut;
    /** The session as the web pages see it; false once they report it timed out. */
    public boolean valid = true;
    /** The login type, as getLoginState() hands it out. */
    public int loginStatus = -1;
    public String phoneNumber;
    public boolean autoLogin;
    public boolean loginDialogShowing;
    public boolean showTipDialog;
    public String tipInfo;
    public int tokenTimer;
    public int tokenRetryCount;
    public boolean isLongTokenLogin;
    public String loginPageImage;
    public String loginPageImageId;
    public Handler loginHandler;
    /** A cancelled login tells the callback that waits for it that it failed. */
    public boolean cancelEnabled = true;
    /** The parser of the last authenticate answer. */
    public AuthenticateParser parser;
    Handler.Callback callback;
    private boolean firstEnterDiscovery = true;
    private boolean userSwitched;
    private boolean timeoutChecked;
    private boolean syncFlag;
    private boolean relogin;
    private String lastResult = "";
    private ApkDownloadReceiver apkReceiver;

    private LoginManager2(Context context) {
        this.context = context;
        listenForApkDownloads();
    }

    /** The model hears the apk downloads that finish (ApkDownloadReceiver checks and keeps the file). */
    private void listenForApkDownloads() {
        if (context != null) {
            apkReceiver = new ApkDownloadReceiver(this);
            context.registerReceiver(apkReceiver,
                    new IntentFilter("MIGU_APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui"));
        }
    }

    // ------------------------------------------------------------------ instance

    public static synchronized LoginManager2 getInstance() {
        if (instance == null) {
            instance = new LoginManager2(appContext);
        }
        return instance;
    }

    public static LoginManager2 getInstance(Context context) {
        setContext(context);
        return getInstance();
    }

    public static LoginManager2 obtainModel() {
        return getInstance();
    }

    public static LoginManager2 getCurrentModel() {
        return getInstance();
    }

    public static LoginManager2 getLoginManager() {
        return getInstance();
    }

    /** The model if one has been made, else null. */
    public static LoginManager2 peekModel() {
        return instance;
    }

    public static LoginManager2 createInstance() {
        return getInstance();
    }

    public static LoginManager2 createModel(Context context) {
        return getInstance(context);
    }

    public static LoginManager2 from(Context context) {
        return getInstance(context);
    }

    public static LoginManager2 getSessionManager(Context context) {
        return getInstance(context);
    }

    /** The model, with loginStatus set to the current login type. */
    public static LoginManager2 getLoginState() {
        LoginManager2 model = getInstance();
        model.loginStatus = currentLoginType;
        return model;
    }

    /** Keeps the application context and reads the last login type from the preferences. */
    public static void init(Context context) {
        setContext(context);
        refresh(context);
    }

    public static void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (instance != null && instance.context == null) {
                instance.context = appContext;
                instance.listenForApkDownloads();
            }
        }
    }

    /** The handler that the login under way reports to, or null. */
    public static Handler getHandler() {
        return instance == null ? null : instance.loginHandler;
    }

    /** Drops the model; the next getInstance() makes a new one. */
    public void release() {
        loginHandler = null;
        callback = null;
        if (apkReceiver != null && context != null) {
            try {
                context.unregisterReceiver(apkReceiver);
            } catch (IllegalArgumentException e) {
                // registered with a context that has gone since (no longer registered)
            }
            apkReceiver = null;
        }
        if (instance == this) {
            instance = null;
        }
    }

    // ------------------------------------------------------------------ login type

    public static int getLoginType() {
        return currentLoginType;
    }

    public static int getCurrentLoginType() {
        return currentLoginType;
    }

    public static int getAccountType() {
        return loginType;
    }

    public static void setLoginType(int type) {
        currentLoginType = type;
    }

    /** Sets the type of the login just made and keeps it as the last login type. */
    public static void setState(int type) {
        currentLoginType = type;
        if (prefsReady()) {
            AppPreferences.setLastLoginType(type);
        }
    }

    /** Reads the login type back from the preferences, where the last login left it. */
    public static void refreshLoginType() {
        if (prefsReady()) {
            currentLoginType = AppPreferences.getLastLoginType();
        }
    }

    public static void updateLoginType(Context context) {
        setContext(context);
        refreshLoginType();
    }

    public static void refresh(Context context) {
        setContext(context);
        if (context != null && !prefsReady()) {
            AppPreferences.init(context);
        }
        refreshLoginType();
    }

    /** Re-reads the stored account after a login. */
    public void refresh() {
        refreshLoginType();
        if (LoginPreferences.isInitialized()) {
            accountName = LoginPreferences.getAccountName();
        }
    }

    // ------------------------------------------------------------------ state

    /** True while an account (not a visitor) is signed in. */
    public static boolean isLoggedIn() {
        return authenticated && currentLoginType != -1 && currentLoginType != 4 && currentLoginType != 6;
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /** Signed in with a session that has not timed out. */
    public static boolean isValidLogin() {
        return isLoggedIn() && sessionValid && !getInstance().isSessionTimeout();
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    /** Signed in through the sign-in SDK (phone, account or third party login). */
    public static boolean isMiguLogin() {
        return isLoggedIn() && currentLoginType != 2;
    }

    public static boolean isUseMiguSdkLogin() {
        return LoginPreferences.isInitialized() && LoginPreferences.getMiguSdkLoginFlag();
    }

    public static boolean isVisitorLogin() {
        return currentLoginType == 4;
    }

    /** Signed in as a visitor. */
    public static boolean isGuestMode() {
        return authenticated && currentLoginType == 4;
    }

    /** Holds a session of some kind: an account or a visitor. */
    public static boolean isTempLoggedIn() {
        return authenticated && currentLoginType != -1 && currentLoginType != 6;
    }

    /** A login has been started and has not ended yet. */
    public static boolean isLoginActive() {
        return instance != null && (instance.busy || instance.loggingIn);
    }

    /** Downloads need a session that the server has accepted. */
    public static boolean isDownloadAllowed() {
        return isTempLoggedIn() && sessionValid;
    }

    public static boolean canDownload() {
        return isDownloadAllowed();
    }

    /** The book opening animation is turned off in the settings. */
    public static boolean isBookAnimationClosed() {
        return prefsReady() && !AppPreferences.isOpenAnimation();
    }

    private static boolean prefsReady() {
        return AppPreferences.getPrefs() != null;
    }

    public boolean isLoginInProgress() {
        return busy || loggingIn;
    }

    public boolean isSessionValid() {
        return authenticated && sessionValid && valid && !isSessionTimeout();
    }

    public boolean isSessionTimeout() {
        return sessionTimeOut || sessionTimedOut;
    }

    public void setSessionOut(boolean timeout) {
        sessionTimeOut = timeout;
        if (timeout) {
            valid = false;
        }
    }

    public void setSessionTimeout(boolean timeout) {
        setSessionOut(timeout);
    }

    /** Marks the session as one to log in again (a timeout the server reported). */
    public void setRelogin(boolean relogin) {
        this.relogin = relogin;
        if (relogin) {
            sessionTimeOut = true;
            authenticated = false;
        }
    }

    /** The stored password was refused (7076): the account has to log in again by hand. */
    public boolean is7076User() {
        return "7076".equals(errorCode);
    }

    /** A silent login needs an account with a stored password or token. */
    public boolean canSilentLogin() {
        return hasAccount() && !tokenInvalidated && !TextUtils.isEmpty(getPassword());
    }

    public boolean isLoginRequired() {
        return !isLoggedIn() && needsCallbackDialog;
    }

    public boolean isTouristMode() {
        return currentLoginType == 4 || (LoginPreferences.isInitialized() && LoginPreferences.getGuestAccountFlag());
    }

    public boolean hasPendingToken() {
        return !tokenInvalidated && (smsLoginPending || tokenTimer > 0);
    }

    public boolean isFirstEnterDiscovery() {
        return firstEnterDiscovery;
    }

    public void setFirstEnterDiscovery(boolean first) {
        firstEnterDiscovery = first;
    }

    public boolean isUserSwitched() {
        return userSwitched;
    }

    public void setUserSwitched(boolean switched) {
        userSwitched = switched;
    }

    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    public void setTimeoutChecked(boolean checked) {
        timeoutChecked = checked;
    }

    public boolean isTimeoutChecked() {
        return timeoutChecked;
    }

    public void setSyncFlag(boolean sync) {
        syncFlag = sync;
    }

    public boolean getSyncFlag() {
        return syncFlag;
    }

    /** Back to the state before any login was started. */
    public void resetState() {
        busy = false;
        loggingIn = false;
        needsCallbackDialog = false;
        tokenTimer = 0;
        smsLoginPending = false;
    }

    /** Forgets the login that was waiting to be made. */
    public void clearPending() {
        resetState();
        callback = null;
    }

    /** Ends the login under way; its handler hears -2 (cancelled). */
    public void cancelLogin() {
        boolean wasRunning = busy || loggingIn;
        resetState();
        Handler.Callback cb = callback;
        callback = null;
        if (wasRunning && loginHandler != null) {
            loginHandler.sendEmptyMessage(-2);
        }
        if (wasRunning && cancelEnabled && cb != null) {
            Message message = Message.obtain();
            message.what = -1;
            cb.handleMessage(message);
        }
    }

    // ------------------------------------------------------------------ account

    public static String getUserId() {
        return AppPreferences.getUserId();
    }

    public static void setUserId(String userId) {
        if (prefsReady()) {
            AppPreferences.setUserId(userId);
        }
    }

    public static void saveUserId(String userId) {
        setUserId(userId);
    }

    public static String getMsisdn() {
        return LoginPreferences.isInitialized() ? LoginPreferences.getMsisdn() : "";
    }

    /** The account the headers name: the msisdn, else the account name. */
    public static String getLoginAccount() {
        String msisdn = getMsisdn();
        return TextUtils.isEmpty(msisdn) ? getAccountName() : msisdn;
    }

    public static String getIdentityId() {
        return LoginPreferences.isInitialized() ? LoginPreferences.getIdentityId() : "";
    }

    public static String getAccountName() {
        if (!TextUtils.isEmpty(accountName)) {
            return accountName;
        }
        return LoginPreferences.isInitialized() ? LoginPreferences.getAccountName() : "";
    }

    /** The token the server gave to this session. */
    public static String getAuthToken() {
        return AppPreferences.getToken();
    }

    public static String getUsername() {
        return username;
    }

    public static String getPassword() {
        return password;
    }

    /** Logs the visitor in again with its account and password, which renews its session. */
    public void loginTourist(String account, String password) {
        currentLoginType = 4;
        setCredentials(account, password);
        MiguLoginManager.getInstance().loginWithPassword(account, password, null);
    }

    public static void setCredentials(String user, String pass) {
        username = user;
        password = pass;
    }

    /** The account that signed in, which getAccountName and getLoginAccount give back. */
    public static void setLoginAccount(String account) {
        accountName = account;
    }

    public static void setAccountInfo(String name, String info) {
        accountName = name;
        accountInfo = info;
    }

    public static boolean hasAccount() {
        return !TextUtils.isEmpty(username) || !TextUtils.isEmpty(getUserId()) && !"00001".equals(getUserId());
    }

    public static void savePhoneNumber(String number) {
        if (!TextUtils.isEmpty(number) && LoginPreferences.isInitialized()) {
            LoginPreferences.setMsisdn(number);
        }
    }

    public static void saveEptAccount(String account, String pass) {
        if (prefsReady()) {
            AppPreferences.setEptAccountNumber(account);
            AppPreferences.setEptPassword(pass);
        }
    }

    /** The password as the login request carries it. */
    public static String encryptPassword(String plain) {
        return plain == null ? null : CryptoUtil.encryptWithPassword(plain, null);
    }

    /** Drops the in-memory session: the account has to log in again. */
    public static void clearLoginState() {
        authenticated = false;
        currentLoginType = -1;
        username = null;
        password = null;
        accountName = null;
        accountInfo = null;
        if (instance != null) {
            instance.busy = false;
            instance.loggingIn = false;
            instance.valid = true;
        }
    }

    public void clearLoginInfo() {
        clearLoginState();
        if (LoginPreferences.isInitialized()) {
            LoginPreferences.setMsisdn("");
            LoginPreferences.setIdentityId(null);
        }
    }

    public void syncUserInfo() {
        refresh();
    }

    public void refreshUserInfo() {
        refresh();
    }

    // ------------------------------------------------------------------ login progress

    public static void markLoginStart() {
        loginStartTime = System.currentTimeMillis();
    }

    public static void resetLoginFlag() {
        authenticated = false;
        if (instance != null) {
            instance.busy = false;
            instance.loggingIn = false;
        }
    }

    public static void setStatusCode(String code) {
        statusCode = code;
    }

    public static void setResultCode(String code) {
        resultCode = code;
    }

    public static void setErrorCode(String code) {
        errorCode = code;
    }

    public static String getErrorCode() {
        return errorCode;
    }

    public static void setIsFt(String ft) {
        isFt = ft;
    }

    public static void setUpdateInfo(boolean must, String version) {
        updateMust = must;
        updateVersion = version;
    }

    /** A failed login: the error is kept and the session is not valid. */
    public static void recordFailure(String result) {
        errorCode = result;
        authenticated = false;
    }

    /** Hands the result of a login to the handler that started it: what 0 done, -1 failed. */
    public static void notifyLoginResult(String result, boolean success) {
        LoginManager2 model = getInstance();
        model.busy = false;
        model.loggingIn = false;
        Message message = Message.obtain();
        message.what = success ? 0 : -1;
        message.obj = result;
        if (model.callback != null) {
            Handler.Callback cb = model.callback;
            model.callback = null;
            cb.handleMessage(message);
        } else if (model.loginHandler != null) {
            model.loginHandler.sendMessage(message);
        }
    }

    /** A data SMS login went through: the phone now has a token. */
    public static void onDataSmsLogin() {
        smsLoginPending = false;
        loginMode = 2;
    }

    /** The SMS login that was waiting has been answered: it is no longer pending. */
    public static void sendSmsLoginAck() {
        smsLoginPending = false;
    }

    /** What the server answered to the login: 1 as asked, 2 with client data to update. */
    public int resolveLoginResult(boolean haveClientData) {
        return haveClientData ? 2 : 1;
    }

    public void onAuthenticateFailed() {
        busy = false;
        loggingIn = false;
        authenticated = false;
    }

    public void onLoginSuccess() {
        busy = false;
        loggingIn = false;
        authenticated = true;
        sessionValid = true;
        valid = true;
        sessionTimeOut = false;
        sessionTimedOut = false;
        tokenInvalidated = false;
        errorCode = "";
    }

    /** Everything after a login has been done; the model is idle again. */
    public void onLoginComplete() {
        busy = false;
        loggingIn = false;
        userSwitched = false;
    }

    public void onLoginFinished() {
        onLoginComplete();
    }

    public void reportResult(String result) {
        lastResult = result;
    }

    /** Marks an event of the login flow with the time since the login was started. */
    public void trackLogin(String event, String label) {
        if (!TextUtils.isEmpty(event)) {
            lastResult = event + (TextUtils.isEmpty(label) ? "" : ":" + label)
                    + "@" + (loginStartTime == 0 ? 0 : System.currentTimeMillis() - loginStartTime);
        }
    }

}
