/*
 * Drives account login as a lazily created singleton that wraps a MiguAuthApi SDK object and an
 * Authenticate4Request sent to the backend. Public entry points check the busy flag of the shared
 * static loginModel and the network state. They then store the waiting caller in resultCallback or
 * loginCallbackHandler, and either ask the SDK for a token or build a request Bundle directly.
 * Static helpers that take the manager as their first argument handle token replies, authenticate
 * results, tourist info and bind status, updating preferences and answering the waiter. Most
 * failures reach the waiter as a Message with what 5 and the code in arg1.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.obletec.bplusc.TrafficStatistics.TrafficUtils;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.presenter.login.Authenticate4Request;
import com.obletec.bplusc.presenter.login.QueryBindStatusPresenter;
import com.obletec.bplusc.presenter.login.TouristInfoPresenter;
import com.obletec.bplusc.presenter.login.model.Authenticate4Rsp;
import com.obletec.bplusc.presenter.login.model.BindInfoRsp;
import com.obletec.bplusc.presenter.login.model.ClientInfo;
import com.obletec.bplusc.presenter.login.model.GetTouristInfoRsp;
import com.obletec.bplusc.presenter.login.model.QueryBindStatusRsp;
import com.obletec.bplusc.result.ParsedResult;
import com.obletec.bplusc.result.ResultParser;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.meb.drm.RegCodeService;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.uilib.utils.WebViewJsController;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.TaskExecutor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.crypto.TokenCipher;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackBase;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;
import com.obletec.web.view.ObleTecWebView;
import com.zendarel.uem.statistics.other.AuthAgent;
import com.renvilia.reader.ui.ObletecApplication;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in the fields of one object plus the static loginModel. Apart from
 * createInstance nothing here is synchronized. The handlers it creates itself, timeoutHandler and
 * mainHandler, are bound to the main looper, and the web view methods act only on the main thread.
 */
public final class MiguLoginManager
{

    /**
     * Drops the SDK object without unregistering its callbacks, unlike releaseApi below. The next
     * initApi call creates a fresh object and registers new callbacks on it.
     */
    public void clearApi()
    {
        if (null != miguApi) {
            miguApi = null;
        }
    }

    /**
     * Acts only when both values are non-empty; initApi runs first so miguApi is non-null when
     * setAppid is called. Example: ("", "x") leaves the SDK untouched.
     */
    private void setAppId(String appid, String appSecret)
    {
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appSecret)) {
            initApi();
            miguApi.setAppid(appid, appSecret);
        }
    }

    public void setLoginListener(LoginCallback loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Package-visible so the static helpers can reach it. onAuthenticateFailed, clearLoginListener
     * and dispatchPendingLogin set it back to null, so a listener hears at most one failure from
     * onAuthenticateFailed.
     */
    LoginCallback loginListener;

    public LoginCallback getLoginListener()
    {
        return loginListener;
    }

    /**
     * Delay for the what-0 message that onTokenObtained posts to timeoutHandler: 45000 ms, that is
     * 45 seconds. removeTimeout cancels it once the server answers, and notifyLoginFailed does the
     * same before reporting a failure.
     */
    private final int timeoutMillis = 45000;
    private final int maxRetries = 6;
    private final int pollIntervalMs = 160;

    /**
     * Created lazily on the main looper by initTimeoutHandler. Only message what 0 is posted or
     * removed here, and release clears its queue before dropping it.
     */
    Handler timeoutHandler;

    /**
     * One-shot waiter for the running login. Every delivery site here answers resultCallback first
     * and then nulls it, and falls back to loginCallbackHandler only when it is null, so one
     * result never reaches both.
     */
    Handler.Callback resultCallback;

    /**
     * Handler-based waiter, set by loginWithHandler and by sendPasswordLogin when that is given a
     * non-null handler. It receives replies through sendMessage, so they arrive later on its own
     * looper, whereas resultCallback is invoked directly on the caller's thread.
     */
    Handler loginCallbackHandler;

    /**
     * Only forgets the reference; unlike release, it leaves any messages already queued on that
     * handler.
     */
    public void clearHandler() {
        if (loginCallbackHandler != null) {
            loginCallbackHandler = null;
        }
    }

    public void setResultCallback(Handler.Callback authenticationCallack)
    {
        this.resultCallback = authenticationCallack;
    }
    /**
     * restartLoginPage copies resultCallback here before starting LoginCancelTask;
     * resetPendingCallback and release clear it.
     */
    Handler.Callback pendingCallback;
    /**
     * Calls unRegisterCallBacks on the SDK object before dropping it; a later initApi builds a new
     * object and registers callbacks again.
     */
    public void releaseApi() {
        if (miguApi != null) {
            miguApi.unRegisterCallBacks();
            miguApi = null;
        }
    }

    /**
     * Static and shared by every path. It is filled lazily through LoginManager2.obtainModel, or
     * peekModel in sendMiguTokenLogin, because release sets it to null. Its busy flag is the gate
     * each public login entry point checks before starting.
     */
    static LoginManager2 loginModel;

    /**
     * Set only by enableSmsPermission and never cleared here. When true, dispatchLogin may ask for
     * SEND_SMS before requesting a token, and handleErrorCode turns SDK code 102010 into the SMS
     * reminder dialog.
     */
    private boolean smsPermissionRequired = false;

    private static MiguLoginManager instance;

    /**
     * Read by reportAndResetLoginState, which reports the user switch only while this is true;
     * resetLoginState clears it.
     */
    public boolean showDialog;

    public boolean alreadyLoggedIn;

    public boolean loginBusy;

    public boolean loginInProgress;

    /**
     * Set by onTokenObtained and cleared at the end of handleGetAuthenticate. While set, a server
     * result is also reported back to the SDK UI, and a failing 4001 goes to handleResultCode
     * instead of restarting the login page. parseResponseFromGetToken clears it when the SDK fails
     * to deliver a token.
     */
    public boolean tokenObtained;

    /**
     * Mirrors message.arg2 == 1 in onLoginSuccess, which also shows a long toast when it is true.
     */
    public boolean passwordChanged;

    public String accountToken;

    /**
     * extraInfo1 to extraInfo3 are sent with a non-"1" user-switch report in
     * reportAndResetLoginState and cleared by resetLoginState.
     */
    public String extraInfo1;

    public String extraInfo2;

    public String extraInfo3;

    /**
     * destroyWebView pauses the WebView timers only while this is true and then sets it back to
     * true. Setting it to false therefore skips the pause for the next destroy only.
     */
    public boolean keepTimers = true;

    private AdvancedWebView webView;

    /**
     * Set in handleGetAuthenticate when the result is 4401. handleBindStatus reschedules it while
     * the reply's result is "1" and cancels it on any other reply.
     */
    RequestRetryScheduler bindStatusPoller;

    /**
     * Shared response listener, created once by ensureResponseListener. It is handed to
     * loginRequest and to the tourist-info and bind-status presenters, so all their replies go to
     * one NetworkResponseHandler.
     */
    RequestCallback responseListener;

    /**
     * Delegates to onTokenObtained with isMiguThird false, which always returns null;
     * checkThirdPartyToken does the same with true.
     */
    static JSONObject checkNormalToken(MiguLoginManager manager, String token) {
        return manager.onTokenObtained(token, false);
    }

    /**
     * Does nothing when CMActivity.isUpgradeDialogShown is set or no live activity is on top.
     * Otherwise it starts UpgradeDialog with code as its dialog-type extra.
     */
    static void startUpgradeDialog(int code) {
        if (!CMActivity.isUpgradeDialogShown) {
            Activity activity = getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, UpgradeDialog.class);
                intent.putExtra(UpgradeDialog.dialogTypeKey, code);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Records which kind of success this was: a visitor login when LoginManager2 reports no
     * logged-in user, a full login otherwise. When TrackBase is enabled, login types 1, 2 and 3
     * add one more trackLogin call with empty labels; other types add none. message.what is
     * appended to the log text.
     */
    static void onAuthenticateSuccess(Message message) {
        if (loginModel == null) {
            loginModel = LoginManager2.getInstance();
        }
        if (!LoginManager2.isLoggedIn()) {
            loginModel.trackLogin("login_visitorLogin", "");
        } else {
            loginModel.trackLogin("login_sucess", "ls_login_sucess");
        }
        if (TrackBase.enabled) {
            LoginManager2.getInstance();
            if (LoginManager2.getLoginType() == 1) {
                loginModel.trackLogin("", "");
            } else {
                LoginManager2.getInstance();
                if (LoginManager2.getLoginType() == 2) {
                    loginModel.trackLogin("", "");
                } else {
                    LoginManager2.getInstance();
                    if (LoginManager2.getLoginType() == 3) {
                        loginModel.trackLogin("", "");
                    }
                }
            }
        }
        showMessage(ReturnCodes.LOG_PREFIX + (ReturnCodes.TOKEN_BASE + 6),
                "LoginActivity.handleResult Authenticate success! " + message.what);
    }

    /**
     * Schedules a ReloadRunnable for this manager on the main-looper handler. initMainHandler runs
     * first because mainHandler is null until it is created and again after release.
     */
    static void postDelayedLogin(MiguLoginManager manager, int delayMillis) {
        ReloadRunnable runnable = new ReloadRunnable(manager);
        manager.initMainHandler();
        manager.mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Clears the stored session: the login status becomes "0" and the user id and token are
     * emptied, each group followed by commitEditor. Profile fields and saved credentials are
     * cleared too, but only when the password is not remembered. The local login dialog is hidden
     * with loading status 1, and a live top activity gets the web-view refresh broadcast.
     */
    static void onLoginSuccess(MiguLoginManager manager, Message message) {
        AppPreferences.clearOfflineReadLogin();
        AppPreferences.setLoginChecked(false);
        AppPreferences.setLoginStatus("0");
        AppPreferences.commitEditor();
        AppPreferences.setUserId("");
        AppPreferences.setToken("");
        AppPreferences.commitEditor();
        LocalLoginUtil.getInstanceCompat().setLoadingStatus(1);
        LocalLoginUtil.getInstanceCompat().hideLoginDialog();
        if (!AppPreferences.isRememberPassword()) {
            AppPreferences.setAutoLogin(false);
            LoginPreferences.setNickName(null);
            AppPreferences.setUserHeadUrl(null);
            LoginPreferences.setAccountName("");
            LoginPreferences.setUserLevel("");
            LoginPreferences.setAccountType("");
            LoginManager2.getInstance();
            LoginManager2.setCredentials(LoginPreferences.getAccountName(), "");
        }
        // arg2 carries the password-changed flag: 1 sets passwordChanged and leads to the toast
        // below, and any other value clears it.
        if (message.arg2 == 1) {
            manager.passwordChanged = true;
        } else {
            manager.passwordChanged = false;
        }
        if (manager.passwordChanged) {
            Toast.makeText(AppConfig.getAppContext(), R.string.wlan_login_change_password, Toast.LENGTH_LONG).show();
        }
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui"));
        }
    }

    /**
     * Maps the stored third-party type to the SDK login type: "31" becomes 1, "20" becomes 2 and
     * "2" becomes 4. Any other value, empty included, opens the normal login page instead. Nothing
     * happens without a live current activity.
     */
    static void startThirdPartyLogin(MiguLoginManager manager, TokenListener listener) {
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            String thirdPartyType = LoginPreferences.getThirdpartyType();
            if (!TextUtils.isEmpty(thirdPartyType)) {
                int loginType;
                if ("31".equals(thirdPartyType)) {
                    loginType = 1;
                } else if ("20".equals(thirdPartyType)) {
                    loginType = 2;
                } else {
                    if (!"2".equals(thirdPartyType)) {
                        manager.showLoginPage();
                        return;
                    }
                    loginType = 4;
                }
                // The web view's timers are resumed and the SDK object is ensured before the SDK
                // starts the third-party login with that activity and listener.
                manager.resumeWebView();
                manager.initApi();
                manager.miguApi.startThirdpartyLogin("", "", activity, loginType, listener);
            } else {
                manager.showLoginPage();
            }
        }
    }

    /**
     * arg1 carries the numeric failure code. It is turned into text and stored as the error code,
     * and the login flag is reset before LoginManager2 and the listener hear of the failure.
     * Example: arg1 9002 reaches onLoginFail as "9002".
     */
    static void onAuthenticateFailed(MiguLoginManager manager, Message message) {
        String resultCode = String.valueOf(message.arg1);
        showMessage(ReturnCodes.LOG_PREFIX + (ReturnCodes.TOKEN_BASE + 7),
                "LoginActivity.handleResult Authenticate failed! resultCode=" + resultCode);
        LoginManager2.getInstance();
        LoginManager2.setErrorCode(resultCode);
        LoginManager2.getInstance();
        LoginManager2.resetLoginFlag();
        LoginManager2.getInstance().onAuthenticateFailed();
        if (manager.loginListener != null) {
            manager.loginListener.onLoginFail(resultCode);
            manager.loginListener = null;
        }
    }

    /**
     * With showDialog set and a live activity, result "1" is reported as a plain user switch and
     * anything else as a detailed switch carrying the three extraInfo values. The state is reset
     * in every case, reported or not.
     */
    static void reportAndResetLoginState(MiguLoginManager manager, String result) {
        if (manager.showDialog) {
            CMActivity cAct = getCurrentActivity();
            if (cAct != null && !cAct.isFinishing()) {
                if ("1".equals(result)) {
                    UserBehaviorEvents.reportUserSwitch(cAct, "1");
                } else {
                    UserBehaviorEvents.reportUserSwitchDetail(cAct, "0", manager.extraInfo1,
                            manager.extraInfo2, manager.extraInfo3);
                }
            }
        }
        manager.resetLoginState();
    }

    static JSONObject checkThirdPartyToken(MiguLoginManager manager, String token) {
        return manager.onTokenObtained(token, true);
    }

    /**
     * Shows the SDK upgrade dialog in its non-profile form unless the stored upgrade type is "2".
     */
    static void showUpgradeIfNeeded(MiguLoginManager manager) {
        if (!"2".equals(LoginPreferences.getMiguUpgradeType())) {
            manager.showUpgradeDialog("0");
        }
    }

    /**
     * Works only on the main thread; calls from other threads return without touching the view. A
     * missing view is created with the application context. If that constructor throws, webView
     * stays null and the resume is skipped.
     */
    public void resumeWebView()
    {
        if (isMainThread()) {
            if (null == webView) {
                try {
                    webView = new AdvancedWebView(AppConfig.getAppContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != webView) {
                webView.resumeTimers();
            }
        }
    }
    /**
     * Off the main thread the view is kept as it is. On the main thread, timers are paused unless
     * keepTimers was cleared, keepTimers is restored to true, and the view is destroyed and
     * dropped, so resumeWebView or loadWebPage builds a new one.
     */
    public void destroyWebView()
    {
        if (webView != null) {
            if (isMainThread()) {
                if (keepTimers) {
                    webView.pauseTimers();
                }
                keepTimers = true;
                webView.onDestroy();
                webView = null;
            }
        }

    }
    /**
     * Set by loginPendingVisitor; finishLoginFlow and the failure path of handleGetAuthenticate
     * clear it.
     */
    boolean pendingLogin;
    /**
     * Runs LoginStartRunnable two seconds later on the main thread either way. On the main thread
     * a new Handler binds to the current looper, which is the main one; off it, the manager's
     * main-looper handler is used. The getInstance call creates the singleton first.
     */
    public static void checkAutoLogin()
    {
        LoginStartRunnable r = new LoginStartRunnable();
        getInstance();
        if (isMainThread()) {
            Handler handler = new Handler();
            handler.postDelayed(r, 2000);
        } else {
            MiguLoginManager.getInstance().initMainHandler();
            MiguLoginManager.getInstance().mainHandler.postDelayed(r, 2000);
        }
    }

    /**
     * On the main thread the web view is destroyed at once. From another thread LogoutTask is
     * posted to the main-looper handler instead; calling destroyWebView directly from there would
     * do nothing, as it acts only on the main thread.
     */
    public static void startTouristLogin()
    {
        LogoutTask r = new LogoutTask();
        getInstance();
        if (isMainThread()) {
            MiguLoginManager.getInstance().destroyWebView();
        } else {
            MiguLoginManager.getInstance().initMainHandler();
            MiguLoginManager.getInstance().mainHandler.post(r);
        }
    }

    /**
     * Main thread only. The old view is destroyed first so that only one exists. Below KITKAT the
     * view is built on an activity context, the top activity first and the given one second, and
     * it may stay null when neither is live. From KITKAT on the application context is used.
     * RuntimeExceptions and Errors from creation or loading are printed and swallowed.
     */
    public void loadWebPage(Activity activity, String url) {
        if (isMainThread()) {
            try {
                destroyWebView();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    CMActivity cAct = getCurrentActivity();
                    if (null != cAct && !cAct.isFinishing()) {
                        webView = new ObleTecWebView(cAct);
                    } else if (null != activity) {
                        if (!activity.isFinishing()) {
                            webView = new ObleTecWebView(activity);
                        }
                    }

                } else {
                    webView = new ObleTecWebView(AppConfig.getAppContext());
                }
                if (null != webView) {
                    webView.resumeTimers();
                    // LOAD_CACHE_ELSE_NETWORK serves cached resources when present, even expired
                    // ones, and goes to the network only when nothing is cached.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webView.loadUrl(url);
                    webView.setListener(getCurrentActivity(), new WebErrorListener(this));
                    webView.setWebViewClient(new LoginWebViewClient(this));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every pending message on the three handlers before dropping them, so nothing queued
     * on them runs afterwards. It then destroys the login request and nulls the static loginModel,
     * which the next entry point obtains again. miguApi and webView are left to releaseApi and
     * destroyWebView.
     */
    public void release() {
        if (loginCallbackHandler != null) {
            loginCallbackHandler.removeCallbacksAndMessages(null);
            loginCallbackHandler = null;
        }
        if (pendingCallback != null) {
            pendingCallback = null;
        }
        if (responseListener != null) {
            responseListener = null;
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (loginRequest != null) {
            loginRequest.destroy();
            loginRequest = null;
        }
        if(loginModel != null){
            loginModel = null;
        }
    }

    /**
     * Created lazily by initApi. clearApi, releaseApi and showAccountSecurity drop it, as does the
     * end of handleGetAuthenticate when no SDK token was in play.
     */
    MiguAuthApi miguApi;

    /**
     * Builds the SDK object once per life of the field, using the main activity as context when it
     * exists and the application context otherwise. Field initializers, thirdAuthListener among
     * them, run before the constructor body calls this, so the listener passed to setThirdAuthn is
     * already set. One listener serves SDK auth types 1, 2 and 4, and the SDK's own cancel on its
     * login page is turned off.
     */
    final void initApi() {
        
        if (miguApi == null) {
        	LocalMainActivity activity = LocalMainActivity.getInstance();
        	if(activity == null)
        	{
        		miguApi = MiguAuthFactory.createMiguApi(AppConfig.getAppContext());
        	}
        	else
        	{
        		miguApi = MiguAuthFactory.createMiguApi(activity);
        	}

            // Registers the four callbacks the SDK reports into (find-password, token processing,
            // upgrade and login-page cancel), each built with this manager.
            miguApi.setFindPwdCallBack(new NoOpBoolCallback(this));
            miguApi.setTokenProcess(new LoginTokenProcessor(this));
            miguApi.setUpgradeCallBack(new LoginSuccessCallback(this));
            miguApi.setLoginPageCancelBack(new LoginCancelCallback(this));
            if(miguApi == null)
            {
            	initApi();
            }
            miguApi.setThirdLoginConfig("", "", true, "", null, true);
            miguApi.setThirdAuthn(1, "", 
                    true, thirdAuthListener);
            miguApi.setThirdAuthn(2, "", 
                    true, thirdAuthListener);
            miguApi.setThirdAuthn(4, "", 
                    true, thirdAuthListener);
            miguApi.setLoginCancelEnable(false);
        }
    }

    Handler mainHandler = null;
    /**
     * Creation goes through createInstance, which is synchronized and checks again, so concurrent
     * first calls build one instance.
     */
    public static MiguLoginManager getInstance()
    {
        if (null == instance) {
            createInstance();
        }

        return instance;
    }
    private static synchronized void createInstance()
    {
        if (null == instance) {
            instance = new MiguLoginManager();
        }
    }
    /**
     * Preferences are initialised before anything reads them. loginModel and loginRequest are
     * created here, and createLoginRequest also creates responseListener.
     */
    private MiguLoginManager()
    {

        LoginPreferences.init(AppConfig.getAppContext());
        initApi();
        loginModel = LoginManager2.createModel(AppConfig.getAppContext());
        loginRequest = createLoginRequest();
        accountName = "";
    }

    public void enableSmsPermission() {
        smsPermissionRequired = true;
    }

    /**
     * Arms the 45-second timeout by posting message 0 to timeoutHandler. It then makes
     * sdkHandlerCallback the waiter in place of any earlier one and sends the token to the server
     * with the full response requested. tokenObtained and loginInProgress stay set until
     * handleGetAuthenticate clears them.
     */
    private JSONObject onTokenObtained(String token, boolean isMiguThird) {
        String msg;
        if (isMiguThird) {
            msg = "MiguSDKLogin.userCheckToken() thirdParty type entered: SDK UI login get token success";
        } else {
            msg = "MiguSDKLogin.userCheckToken() normal type entered: SDK UI login get token success";
        }
        showMessage(ReturnCodes.LOG_PREFIX + (ReturnCodes.TOKEN_BASE + 13), msg);

        tokenObtained = true;
        loginInProgress = true;
        initTimeoutHandler();
        if (timeoutHandler != null) {
            timeoutHandler.sendEmptyMessageDelayed(0, timeoutMillis);
        }
        resultCallback = sdkHandlerCallback;
        sendMiguTokenLogin(token, true, isMiguThird);
        return null;
    }

    /**
     * initTimeoutHandler runs first so that removeMessages always has a handler to act on; only
     * message 0 is removed.
     */
    final void removeTimeout() {
        initTimeoutHandler();
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);
        }
    }

    /**
     * LoginMessageHandler is bound to the main looper, so the timeout message is handled on the
     * main thread whichever thread armed it.
     */
    private void initTimeoutHandler() {
        if (timeoutHandler == null) {
            timeoutHandler = new LoginMessageHandler(this,
                    Looper.getMainLooper());
        }
    }

    /**
     * Passes the verification values straight to the SDK with empty app id and secret; the result
     * arrives in jsonCallBack.
     */
    public void startBindPhone(String gifUrlPrefix, String gifUrlSuffix, String verCode, String verInfo,
            String verPicId, String rspUrl, JSONCallBack jsonCallBack) {
        initApi();
        miguApi.startBindPhone("", "", gifUrlPrefix, gifUrlSuffix, verCode, verInfo,
                verPicId, rspUrl, jsonCallBack);
    }

    /**
     * Uses the stored account name and token with the mode string "REQUIRED"; the result arrives
     * in jsonCallBack.
     */
    public void bindEmailAccount(JSONCallBack jsonCallBack) {
        initApi();
        miguApi.bindPhone4EmailAccount("", "", LoginPreferences.getAccountName(), "REQUIRED",
                AppPreferences.getToken(), jsonCallBack);
    }

    /**
     * Needs a live Activity; a null, non-activity or finishing context returns quietly.
     */
    public void showUserProtocol(Context context) {
        if (context == null) {
            return;
        }
        if (context == null || !(context instanceof Activity) || ((Activity)context).isFinishing()) {
            return;
        }
        initApi();
        miguApi.showUserProtocol(context, "");

    }

    /**
     * Shows a toast and stops when nobody is logged in. Otherwise the account type sent to the SDK
     * is 0 when a user id is stored, else 1 for stored account type "3" and 2 for any other.
     * Example: no user id and type "1" give 2. RuntimeExceptions from the SDK call are printed,
     * not rethrown.
     */
    public void cancelAccount(JSONCallBack jsonCallBack) {
        String msisdn;
        if (!LoginManager2.isLoggedIn()) {
            ToastUtil.showAppToastWithDuration("您还未登录呢", Toast.LENGTH_LONG);
        } else {
            msisdn = LoginPreferences.getAccountName();
            int accountType = 0;
            String userName = AppPreferences.getUserId();
            if (!TextUtils.isEmpty(userName)) {
                accountType = 0;
            } else {
                String logType = LoginPreferences.getAccountType();
                if ("3".equals(logType)) {
                    accountType = 1;
                } else {
                    accountType = 2;
                }
            }
            try {
                initApi();
                miguApi.startCancelAccount("", "", msisdn, accountType, jsonCallBack);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * Cancels the pending timeout first so the 45-second message cannot fire after this report. It
     * then tells the SDK the login failed, with errorCode and errorMessage. If the JSON cannot be
     * built, all SDK activities are closed instead.
     */
    public void notifyLoginFailed(final int errorCode, final String errorMessage) {
        
        removeTimeout();
        if (miguApi == null) {
            initApi();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("result", false);
            obj.put("errorCode", errorCode);
            obj.put("errorString", errorMessage);
            miguApi.notifyLoginResult(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            miguApi.finishAllMiguActivitys();
        }

    }

    /**
     * Resets the local login UI first, so it is cleared even when no activity can host the SDK
     * page. With a SIM card on a network other than MOBILE_WAP, SEND_SMS is requested and this
     * method returns, leaving the next step to PermissionResultCallback. Otherwise the token login
     * starts directly.
     */
    public void showLoginPage()
    {
        LocalLoginUtil.getInstanceCompat().cancelLogin();
        LocalLoginUtil.getInstanceCompat().setLoadingStatus(-1);
        CMActivity cAct = getCurrentActivity();
        if (null == cAct || !(cAct instanceof Activity) || cAct.isFinishing()) {
            return;
        }
        
        if (DeviceInfo.getInstance().hasSimCard()) {
            NetworkMonitor.getInstance();
            if (NetworkType.MOBILE_WAP != NetworkMonitor.getCurrentNetType()) {
                PermissionUtils.requestPermissions(cAct, new PermissionResultCallback(this, cAct),
                        "android.permission.SEND_SMS");
                return ;
            }
        }
        startTokenLogin();
    }

    /**
     * Starts the SDK login UI by asking for a token by condition 2 with no credentials. It marks
     * the SDK page as shown, which makes handleResultCode and handleGetAuthenticate skip their own
     * login page and conflict dialog. After a session timeout, SessionTimeoutTask runs 500 ms
     * later on the main looper. Every Exception and Error is swallowed.
     */
    void startTokenLogin()
    {
        try {
            resumeWebView();
            initApi();
            setAppId("", "");
            WebViewJsController.miguPageShown = true;
            miguApi.getAccessTokenByCondition("", "", 2, null, null, null);
            if (LoginManager2.getInstance().sessionTimeOut) {
                Handler handler = new Handler(Looper.getMainLooper());
                SessionTimeoutTask r = new SessionTimeoutTask(this);
                handler.postDelayed(r, 500);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }

    }
    /**
     * Compares the calling thread's looper with the main looper. A thread without a looper gets
     * null and so counts as not main.
     */
    private static boolean isMainThread()
    {
        final Looper looper = Looper.myLooper();
        final Looper mainLooper = Looper.getMainLooper();
        if (looper == mainLooper) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Only an Activity context starts the SDK reset flow, though the context itself is not passed
     * on; exceptions are printed.
     */
    public void resetPassword(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            try {
                initApi();
                setAppId("", "");
                miguApi.resetPassword("", "", null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Needs a live top activity. The SDK gets "1" only when isFromProfile is exactly "1", and "0"
     * for anything else, null included, along with the stored account name and token.
     */
    public void showUpgradeDialog(String isFromProfile) {
        CMActivity cAct = getCurrentActivity();
        if (null == cAct || !(cAct instanceof Activity) || cAct.isFinishing()) {
            return;
        }
        initApi();
        setAppId("", "");
        if (!TextUtils.isEmpty(isFromProfile) && "1".equals(isFromProfile)) {
            miguApi.showUpgradeDialog(cAct, LoginPreferences.getAccountName(), AppPreferences.getToken(), "1");
        } else {
            miguApi.showUpgradeDialog(cAct, LoginPreferences.getAccountName(), AppPreferences.getToken(), "0");
        }

        showMessage(ReturnCodes.LOG_PREFIX + (ReturnCodes.ACCOUNT_BASE + 19), "MiguSDKLogin.showMiguAccountUpgradeUI() ok.");
    }

    /**
     * Clears the SDK-page flag before closing the top SDK activity, then destroys the web view;
     * finishAllActivities does the same for every SDK activity.
     */
    public void finishTopActivity() {
        if (miguApi == null) {
            initApi();
        }
        WebViewJsController.miguPageShown = false;
        miguApi.finishTopMiguActivity();
        destroyWebView();
    }

    public void finishAllActivities() {
        if (miguApi == null) {
            initApi();
        }
        WebViewJsController.miguPageShown = false;
        miguApi.finishAllMiguActivitys();
        destroyWebView();
    }


    Authenticate4Request loginRequest;

    String accountName;

    /**
     * Returns false when a login is already busy or the device is offline, and true in every other
     * case. A still-valid session is not authenticated again here. An expired third-party or ABC
     * binding gets a relogin dialog plus a visitor login; otherwise only the callback is attached
     * and a "0" login is reported. Without a valid session, stored types -1, 1, 2 and 4 go through
     * dispatchLoginCallback and the rest through authenticateByLoginType.
     */
    public boolean tryAutoLogin(Handler.Callback callback) {
        boolean autoLoginDispatched = true;
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (loginModel.busy) {
            autoLoginDispatched = false;
        } else {
            if (LoginManager2.obtainModel().isSessionValid()) {
                alreadyLoggedIn = true;
                String tpType;
                // Third-party expiry requires last login type 5, no user id, and a stored
                // third-party type of "20", "2" or "31". Example: type 5, an empty user id and
                // "20" show the dialog with the text chosen for "20".
                final boolean tpTokenExpired =
                        AppPreferences.getLastLoginType() == 5
                        && TextUtils.isEmpty(AppPreferences.getUserId()) &&
                        !TextUtils.isEmpty(tpType = LoginPreferences.getThirdpartyType())
                        && ("20".equals(tpType)
                        || "2".equals(tpType)
                        || "31".equals(tpType));
                boolean showExpiredDialog = false;
                if (tpTokenExpired) {
                    showExpiredDialog = true;
                }
                // The relogin dialog needs a live activity, but the visitor login and auth cancel
                // below run even when no dialog could be shown.
                if (showExpiredDialog) {
                    CMActivity cAct = getCurrentActivity();
                    if (cAct != null && !cAct.isFinishing()) {
                        int txtMsgRes = R.string.tp_authenticate_expired;
                        String opName = LoginPreferences.getThirdpartyType();
                        if (!TextUtils.isEmpty(opName)) {
                            if ("31".equals(opName)) {
                                txtMsgRes = R.string.tp_authenticate_qq_expired;
                            } else if ("20".equals(opName)) {
                                txtMsgRes = R.string.tp_authenticate_weixin_expired;
                            } else if ("2".equals(opName)) {
                                txtMsgRes = R.string.tp_authenticate_weibo_expired;
                            }
                        }
                        CommonDialogs.showFullDialogCancelable(cAct,null,
                                cAct.getResources().getString(txtMsgRes),
                                cAct.getResources().getString(R.string.login_directly),
                                cAct.getResources().getString(R.string.ignore),
                                new ReloginClickListener(this),
                                new CancelLoginClickListener(this),
                                new LoginDialogCreatedListener(this), true);

                        PerformanceTracker.trackEvent(com.obletec.utils.AppConfig.getContext(), "third_party_sdk_auth_dialog_show");
                    }

                    // loginVisitor starts only when the model is not busy. busy was false on entry
                    // to this branch, so the visitor login starts unless the device is offline.
                    loginVisitor(false);
                    if (com.obletec.utils.AppConfig.getContext() != null) {
                        AuthAgent.cancelAuth(com.obletec.utils.AppConfig.getContext());
                    }
                } else {
                    // ABC expiry requires last login type 3, no user id, no ABC binding and
                    // account type "1". It follows the same dialog-then-visitor pattern with a
                    // single-button dialog.
                    final boolean abcTokenExpired = AppPreferences.getLastLoginType() == 3
                            && TextUtils.isEmpty(AppPreferences.getUserId())
                            && !LoginPreferences.isAbcBound() && "1".equals(LoginPreferences.getAccountType());
                    if (abcTokenExpired) {
                        CMActivity cAct = getCurrentActivity();
                        if (cAct != null && !cAct.isFinishing()) {
                            int txtMsgRes = R.string.abc_authenticate_expired;
                            CommonDialogs.showTitledDialogWithListener(cAct, null,
                                    cAct.getResources().getString(txtMsgRes),
                                    cAct.getResources().getString(R.string.login_directly),
                                    new AbcReloginClickListener(this),
                                    new AbcDialogCreatedListener(this));
                            PerformanceTracker.trackEvent(com.obletec.utils.AppConfig.getContext(), "abc_sdk_auth_dialog_show");
                        }

                        loginVisitor(false);
                        if (com.obletec.utils.AppConfig.getContext() != null) {
                            AuthAgent.cancelAuth(com.obletec.utils.AppConfig.getContext());
                        }
                    } else {
                        // With a valid session and no expiry case, busy is cleared, the callback
                        // is handed to the model and a "0" login result is reported;
                        // NullPointerExceptions are printed and ignored.
                        try {
                            setAppId("", "");
                            loginModel.busy = false;
                            loginModel.setCallback(callback);
                            reportLoginResult("0");
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Offline without a session, the local login UI is reset and the callback is
                // answered at once with what 5 and arg1 -1, the same pair every offline path here
                // sends.
                if (!NetworkMonitor.getInstance().isConnected()) {
                    loginModel.busy = false;
                    LocalLoginUtil.getInstanceCompat().setLoadingStatus(-1);
                    LocalLoginUtil.getInstanceCompat().hideLoginDialog();
                    autoLoginDispatched = false;
                    if (callback != null) {
                        Message message = Message.obtain();
                        message.what = 5;
                        message.arg1 = -1;
                        callback.handleMessage(message);
                    }
                } else {
                    // The diagnostic log line is written only when some activity exists.
                    if (getCurrentActivity() != null) {
                        String logCode = ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 1);
                        int lastloginType = AppPreferences.getLastLoginType();
                        LoginManager2.getInstance();
                        int loginType = LoginManager2.getLoginType();
                        String msg = "MiguSDKLogin.autoLoginForAppStart() entered:lastLoginType:" + lastloginType
                                + "loginType:" + loginType;
                        showMessage(logCode, msg);
                    }
                    final int lastLoginType = AppPreferences.getLastLoginType();
                    // These stored types skip the type-specific path: currentLoginType becomes 6
                    // and dispatchLoginCallback runs. busy is still false here, which that method
                    // needs, since it returns without action while busy is set.
                    if (lastLoginType == -1
                            || lastLoginType == 4
                            || lastLoginType == 2
                            || lastLoginType == 1
                    ) {
                        loginModel.needsCallbackDialog = false;
                        LoginManager2.currentLoginType = 6;
                        dispatchLoginCallback(callback);
                    } else {
                        // busy is set before dispatch so that another entry point arriving during
                        // the login returns early; resultCallback becomes the waiter for
                        // authenticateByLoginType.
                        loginModel.busy = true;
                        loginModel.needsCallbackDialog = false;
                        resultCallback = callback;
                        authenticateByLoginType(true);
                    }
                }
            }
        }
        return autoLoginDispatched;
    }

    /**
     * Chooses the authentication path from the stored last login type. When offline it answers the
     * waiter with what 5 and arg1 -1, clears busy and returns false; every other path returns
     * true, including those whose exception is caught below. Types 1 and 2 ask the SDK for a
     * token, 3 tries stored accounts and passwords, 4 and 7 restart the login page, 5 uses a
     * third-party or account-name token, and anything else goes to dispatchLogin.
     */
    private boolean authenticateByLoginType(boolean includeRes) {
        boolean authenticating = true;
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        try {
            if (!NetworkMonitor.getInstance().isConnected()) {
                Message message = Message.obtain();
                message.what = 5;
                message.arg1 = -1;
                if (resultCallback != null) {
                    resultCallback.handleMessage(message);
                    resultCallback = null;
                } else if (loginCallbackHandler != null) {
                    loginCallbackHandler.sendMessage(message);
                }
                loginModel.busy = false;
                return false;
            }
            final int type = AppPreferences.getLastLoginType();
            switch (type) {
            // Type 1 asks the SDK for a token with empty arguments; LoginTokenListener receives
            // the reply and carries includeRes along.
            case 1:
                if (loginModel == null) {
                    loginModel = LoginManager2.obtainModel();
                }
                try {
                    initApi();
                    miguApi.getAccessToken("", "", "", "", new LoginTokenListener(this, includeRes));
                    PerformanceTracker.trackEvent(com.obletec.utils.AppConfig.getContext(), "reauthenticate_request");
                } catch (Exception e) {
                    loginModel.busy = false;
                    e.printStackTrace();
                }
                break;
            // Type 2 differs from type 1 only in the "datasms" mode and in RegisterTokenListener.
            case 2:
                try {
                    initApi();
                    miguApi.getAccessToken("", "", "", "datasms", new RegisterTokenListener(this, includeRes));
                    PerformanceTracker.trackEvent(com.obletec.utils.AppConfig.getContext(), "reauthenticate_request");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                if (loginModel == null) {
                    loginModel = LoginManager2.obtainModel();
                }

                // Type 3 tries, in order: a valid local account via dispatchLogin; a remembered
                // encrypted password; tourist info when in tourist mode without a saved name or
                // password; and finally the saved credentials, or the login page when they are
                // missing.
                if (AppPreferences.getLocalAccount() != null && AppPreferences.isLocalAccountValid()) {
                    dispatchLogin(includeRes);
                    return true;
                }
                if (AppPreferences.isRememberPassword() &&
                        !StringUtils2.isEmpty(AppPreferences.getEptPassword())) {
                    // A remembered password equal to the text "BadPaddingException" is not used.
                    // Instead the login type switches to 4 and tourist info is requested.
                    if("BadPaddingException".equals(AppPreferences.getEptPassword())) {
                        LoginManager2.setLoginType(4);
                        ensureResponseListener();
                        new TouristInfoPresenter(responseListener, GetTouristInfoRsp.class).sendRequest();
                        return true;
                    }
                    // The remembered-password login answers loginCallbackHandler; passing it back
                    // in leaves that field as it is.
                    sendPasswordLogin(includeRes, loginCallbackHandler);
                    return true;
                }

                if (loginModel.isTouristMode()) {
                    String savedName = AppPreferences.getEptAccountNumber();
                    String savedPassword = AppPreferences.getEptPassword();
                    if (StringUtils2.isEmpty(savedName) ||
                            StringUtils2.isEmpty(savedPassword)) {
                        LoginManager2.setLoginType(4);
                        ensureResponseListener();
                        new TouristInfoPresenter(responseListener, GetTouristInfoRsp.class).sendRequest();
                        return true;
                    }
                }
                // Auto login is switched off before the saved credentials are tried.
                AppPreferences.setAutoLogin(false);
                String username = AppPreferences.getEptAccountNumber();
                String password = AppPreferences.getEptPassword();
                if ( !StringUtils2.isEmpty(username) &&
                        !StringUtils2.isEmpty(password) ) {
                    LoginManager2.setCredentials(username, password);
                    sendPasswordLoginWith(includeRes, username, password);
                } else {
                    restartLoginPage();
                    return true;
                }
                break;
            case 4:
                restartLoginPage();
                break;
            // Type 5 without a user id, or after a session timeout, goes straight to the server's
            // third-party login with the stored token. Otherwise the SDK is asked for a "mannal"
            // token for the account name, or for the bound mobile number when one is stored. An
            // empty account name restarts the login page.
            case 5:
                if (TextUtils.isEmpty(AppPreferences.getUserId())
                        || LoginManager2.getInstance().sessionTimeOut) {
                    sendThirdPartyLogin(true);
                    return true;
                }
                String loginname = LoginPreferences.getAccountName();
                if (TextUtils.isEmpty(loginname)) {
                    restartLoginPage();
                    break;
                }
                if  (AppPreferences.getLastLoginType() == 5
                        && !TextUtils.isEmpty(LoginPreferences.getTpBindedMobile())) {
                    loginname = LoginPreferences.getTpBindedMobile();
                }
                initApi();
                miguApi.getAccessToken("", "", loginname, "mannal", new TokenFailureListener(this));
                PerformanceTracker.trackEvent(com.obletec.utils.AppConfig.getContext(), "reauthenticate_request");
                break;
            case 7:
                restartLoginPage();
                break;

            default:
                dispatchLogin(includeRes);
            }
        } catch (Exception e) {
            // An exception from the chosen path clears busy so that later entry points are not
            // blocked, yet the method still returns true.
            loginModel.busy = false;
            e.printStackTrace();
        }
        return authenticating;

    }
    /**
     * Clears busy, keeps the current waiter in pendingCallback and hands LoginCancelTask to
     * LoginManager.runLoginTask; resultCallback itself is left in place.
     */
    void restartLoginPage() {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        loginModel.busy = false;
        pendingCallback = resultCallback;
        getCurrentActivity();

        LoginCancelTask flushTask = new LoginCancelTask(this);
        LoginManager.runLoginTask(flushTask);
    }

    /**
     * Returns true once the attempt has been dispatched, even if authenticateByLoginType threw and
     * the exception was caught. It returns false when busy or offline, and the offline callback is
     * answered synchronously on the calling thread.
     */
    public boolean loginSilently(Handler.Callback callback)
    {
        boolean started = false;
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (!(loginModel.busy)) {
            try {
                if (!NetworkMonitor.getInstance().isConnected()) {
                    if (callback != null) {
                        Message message = Message.obtain();
                        message.what = 5;
                        message.arg1 = -1;
                        callback.handleMessage(message);
                    }
                    loginModel.busy = false;
                    return started;
                }
                loginModel.busy = true;
                resultCallback = callback;
                authenticateByLoginType(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            started = true;
        }
        return started;
    }

    /**
     * Handler variant of loginWithCallback: the handler becomes loginCallbackHandler. The offline
     * answer goes through the handler too, so it arrives later on that handler's looper.
     */
    public void loginWithHandler(Handler handler)
    {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (!(loginModel.busy)) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.arg1 = -1;
                    handler.sendMessage(message);
                }
                loginModel.busy = false;
            } else {
                loginCallbackHandler = handler;
                loginModel.busy = true;
                // A stored user id selects loginWithAccountToken; an empty one leaves the choice
                // to the stored login type.
                if (!TextUtils.isEmpty(AppPreferences.getUserId())) {
                    loginWithAccountToken(true);
                } else {
                    authenticateByLoginType(true);
                }
            }
        }
    }

    /**
     * Same flow as loginWithHandler but with a direct callback; includeRes is forwarded along
     * either path.
     */
    public void loginWithCallback(boolean includeRes, Handler.Callback callback) {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (!(loginModel.busy)) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                if (callback != null) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.arg1 = -1;
                    callback.handleMessage(message);
                }
                loginModel.busy = false;
            } else {
                resultCallback = callback;
                loginModel.busy = true;
                if (!TextUtils.isEmpty(AppPreferences.getUserId())) {
                    loginWithAccountToken(includeRes);
                } else {
                    authenticateByLoginType(includeRes);
                }
            }
        }
    }

    /**
     * Only touches state while the session is valid: busy is cleared and the model's callback
     * removed. It reads the static loginModel without obtaining it again, so a
     * NullPointerException while it is null is caught and ignored.
     */
    public void reAuthenticateLongToken() {
        if (LoginManager2.obtainModel().isSessionValid()) {
            try {
                setAppId("", "");
                loginModel.busy = false;
                loginModel.setCallback(null);
            } catch (NullPointerException e) {
                // a missing login model is tolerated here
            }
        }
    }

    /**
     * An empty account name falls back to authenticateByLoginType. For stored last login type 5
     * with a bound mobile number, that number replaces the account name in the "mannal" token
     * request; TokenResultListener receives the reply.
     */
    private void loginWithAccountToken(boolean includeRes) {
        String loginName = LoginPreferences.getAccountName();
        if (TextUtils.isEmpty(loginName)) {
            authenticateByLoginType(includeRes);
        } else {
            if  (AppPreferences.getLastLoginType() == 5
                    && !TextUtils.isEmpty(LoginPreferences.getTpBindedMobile())) {
                loginName = LoginPreferences.getTpBindedMobile();
            }
            initApi();
            miguApi.getAccessToken("", "", loginName, "mannal", new TokenResultListener(this, includeRes));
            PerformanceTracker.trackEvent(com.obletec.utils.AppConfig.getContext(), "reauthenticate_request");
        }
    }
    /**
     * Like loginWithCallback, but always takes the dispatchLogin path with the full response
     * requested.
     */
    public void dispatchLoginCallback(Handler.Callback callback) {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (!(loginModel.busy)) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                if (callback != null) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.arg1 = -1;
                    callback.handleMessage(message);
                }
                loginModel.busy = false;
            } else {
                loginModel.busy = true;
                resultCallback = callback;
                dispatchLogin(true);
            }
        }
    }

    /**
     * With smsPermissionRequired, the default token is requested at once when there is no SIM or
     * the network is MOBILE_WAP. Otherwise SEND_SMS is requested from the main activity and
     * PermissionResultHandler takes over; when that activity is gone, nothing happens. Without the
     * requirement, AppConfig.preferVisitorLogin picks a visitor login over the default token.
     */
    private void dispatchLogin(boolean includeRes) {
        if (smsPermissionRequired) {
            if (DeviceInfo.getInstance().hasSimCard()) {
                NetworkMonitor.getInstance();
                if (NetworkType.MOBILE_WAP == NetworkMonitor.getCurrentNetType()) {
                    requestDefaultToken(includeRes);
                } else {
                    LocalMainActivity activity = LocalMainActivity.getInstance();
                    if (activity != null) {
                        PermissionUtils.requestPermissions(activity, new PermissionResultHandler(this, includeRes),
                                "android.permission.SEND_SMS");
                    }
                    return ;
                }
            } else {
                requestDefaultToken(includeRes);
            }
        } else {
            if (AppConfig.preferVisitorLogin) {
                sendVisitorLogin(false);
            } else {
                requestDefaultToken(includeRes);
            }
        }
    }

    /**
     * Sets login type 6 before asking the SDK for a "default" token, which TokenForwardListener
     * receives with includeRes. An exception clears busy.
     */
    void requestDefaultToken(boolean includeRes) {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        try {
            initApi();
            LoginManager2.setLoginType(6);
            miguApi.getAccessToken("", "", "", "default", new TokenForwardListener(this, includeRes));
        } catch (Exception e) {
            loginModel.busy = false;
            e.printStackTrace();
        }
    }

    /**
     * Guards like the other entry points, then sends the given credentials through the SDK with
     * the full response requested.
     */
    public void loginWithPassword(String userName, String password, Handler.Callback callback) {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (!(loginModel.busy)) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                if (callback != null) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.arg1 = -1;
                    callback.handleMessage(message);
                }
                loginModel.busy = false;
            } else {
                loginModel.busy = true;
                resultCallback = callback;
                sendPasswordLoginWith(true, userName, password);
            }
        }

    }

    /**
     * An empty password fails at once: the waiter gets what 5 with arg1 7076, busy is cleared and
     * the model's token is marked invalid. Otherwise the login start is recorded, the
     * username-login timer starts, and the SDK is asked for a token by condition 2 with these
     * credentials; TokenSuccessListener handles the reply.
     */
    private void sendPasswordLoginWith(boolean includeRes, final String userName, final String password) {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        try {
            initApi();
            if (StringUtils2.isEmpty(password)) {
                Message message = Message.obtain();
                message.what = 5;
                message.arg1 = 7076;
                if (resultCallback != null) {
                    resultCallback.handleMessage(message);
                    resultCallback = null;
                } else if (loginCallbackHandler != null) {
                    loginCallbackHandler.sendMessage(message);
                }
                loginModel.busy = false;
                loginModel.tokenInvalidated = true;
            } else {
                LoginManager2.markLoginStart();
                
                loginModel.trackLogin("rate_usLog_callUsLo", "");
                PerformanceTracker.startTimer("time_usernameLogin");

                final String msg = "LoginModel.userPasswordLogin() entered";
                final String logCode = ReturnCodes.LOG_PREFIX +
                        (ReturnCodes.LOGIN_BASE + 4);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                getCurrentActivity();
                trackLog.logInfoEvent(new TrackEvent(
                        "Service",logCode), msg);
                // needsCallbackDialog and the model's logging-in flag are cleared before the SDK
                // call; sendPasswordLogin sets logging-in to true instead.
                loginModel.needsCallbackDialog = false;
                loginModel.setLoggingIn(false);
                miguApi.getAccessTokenByCondition("", "", 2, userName, password,
                        new TokenSuccessListener(this, includeRes));
            }
        } catch (Exception e) {
            loginModel.busy = false;
            e.printStackTrace();
        }
    }

    /**
     * Sends the remembered password straight to the server rather than through the SDK. The user
     * name is the bound e-mail account for account type "3" and the account name otherwise. The
     * values are stored with setCredentials and read back before the empty-password check. A
     * non-null callbackHandler replaces loginCallbackHandler; a null one keeps the current
     * handler.
     */
    private void sendPasswordLogin(boolean includeResp, Handler callbackHandler) {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (callbackHandler != null) {
            loginCallbackHandler = callbackHandler;
        }
        LocalLoginUtil.getInstanceCompat().setLoadingStatus(-1);
        LocalLoginUtil.getInstanceCompat().hideLoginDialog();
        String pass = AppPreferences.getEptPassword();
        if ("3".equals(LoginPreferences.getAccountType())) {
            LoginManager2.setCredentials(LoginPreferences.getPhoneBindedEmailAccount(), pass);
        } else {
            LoginManager2.setCredentials(LoginPreferences.getAccountName(), pass);
        }
        loginModel.setLoggingIn(true);

        final String cmAccount = LoginManager2.getUsername();
        String password = LoginManager2.getPassword();

        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (StringUtils2.isEmpty(password)) {
            Message message = Message.obtain();
            message.what = 5;
            message.arg1 = 7076;
            if (resultCallback != null) {
                resultCallback.handleMessage(message);
                resultCallback = null;
            } else if (loginCallbackHandler != null) {
                loginCallbackHandler.sendMessage(message);
            }
            loginModel.busy = false;
            loginModel.tokenInvalidated = true;
        } else {
            LoginManager2.markLoginStart();
            loginModel.trackLogin("rate_usLog_callUsLo", "");
            PerformanceTracker.startTimer("time_usernameLogin");

            final String msg = "LoginModel.userPasswordLogin() entered";
            final String logCode = ReturnCodes.LOG_PREFIX +
                    (ReturnCodes.LOGIN_BASE + 4);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            getCurrentActivity();
            trackLog.logInfoEvent(new TrackEvent(
                    "Service",logCode), msg);
            // Sets status "00000", login type 3 and busy before the request, and puts only the
            // encrypted password into the bundle.
            LoginManager2.setStatusCode("00000");
            loginModel.busy = true;
            loginModel.needsCallbackDialog = false;
            LoginManager2.setLoginType(3);
            String encrypted = LoginManager2.encryptPassword(password);
            Bundle bundle = new Bundle();
            RegCodeService.getInstance();
            // The digest bytes become clientHash through new String(byte[]), which decodes them
            // with the platform default charset.
            byte[] randomData = RegCodeService.buildRegCodeDigest();
            bundle.putString("clientHash", new String(randomData));
            bundle.putBoolean("cataloglist", false);
            bundle.putBoolean("systembookmark", false);
            bundle.putString("catalogTimestamp", AppPreferences.getTimestamp());
            bundle.putBoolean("includeResponse", includeResp);
            bundle.putString("password", encrypted);
            bundle.putString("homeChannelID", "48");

            // Request headers travel inside the bundle under the key "hesders";
            // "x-obletec-login-type" carries the login type as text, "3" here.
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("", cmAccount);
            headers.put("x-obletec-login-type", "3");
            bundle.putSerializable("hesders", headers);
            if (loginRequest == null) {
                loginRequest = createLoginRequest();
            }
            loginRequest.sendRequest(bundle);
        }
    }

    /**
     * Guards like the other entry points, then sends the stored third-party token to the server
     * with the full response requested.
     */
    public void loginThirdParty(Handler.Callback callback) {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (!(loginModel.busy)) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                if (callback != null) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.arg1 = -1;
                    callback.handleMessage(message);
                    loginModel.busy = false;
                }
            } else {
                loginModel.busy = true;
                resultCallback = callback;
                sendThirdPartyLogin(true);
            }
        }

    }

    /**
     * Builds the third-party login request with login type 5 and status "00000", tracking by
     * stored third-party type 1 or 2. The auth token goes encrypted in the body and raw in the
     * tpToken header.
     */
    void sendThirdPartyLogin(boolean includeResp) {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        loginModel.needsCallbackDialog = false;
        LoginManager2.setLoginType(5);
        LoginManager2.setStatusCode("00000");

        final String msg5 = "LoginModel.TpAuthLogin() entered";
        final String logCode5 = ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 5);
        CMTrackLog trackLog = CMTrackLog.getInstance();
        AppConfig.getAppContext();
        trackLog.logInfoEvent(
                new TrackEvent("Service",logCode5), msg5);

        int tokenType = AppPreferences.getTpLoginType();
        if (tokenType == 1) {
            loginModel.trackLogin("rate_qqLog_callQQLo", "");
        } else if (tokenType == 2) {
            loginModel.trackLogin("rate_sinaL_calSinaL", "");
        }
        DeviceInfo.getInstance();
        // The counter is read once, so the body's counter and the stoken below are built from the
        // same value.
        int counter = DeviceInfo.getCounter();
        Bundle bundle = new Bundle();
        RegCodeService.getInstance();
        byte[] randomData = RegCodeService.buildRegCodeDigest();
        bundle.putString("clientHash", new String(randomData));
        bundle.putBoolean("cataloglist", false);
        bundle.putBoolean("systembookmark", false);
        bundle.putString("catalogTimestamp", AppPreferences.getTimestamp());
        bundle.putBoolean("includeResponse", includeResp);
        bundle.putInt("counter", counter);
        bundle.putString("homeChannelID", "48");
        DeviceInfo.getInstance();
        bundle.putString("tpAuthToken", DeviceInfo.encryptToken(AppPreferences.getTpAuthToken()));

        // getUSessionId must not return null, as equals is called on it. A non-empty session id
        // adds the IMSI, an stoken derived from the id and the counter, and a tokenId header; an
        // empty one sends none of the three.
        String sessionid = LoginPreferences.getUSessionId();
        if (!sessionid.equals("")) {
            bundle.putString("simsi", DeviceInfo.getInstance().getImsi());
            DeviceInfo.getInstance();
            String stoken = DeviceInfo.createSessionToken(sessionid, counter);
            bundle.putString("stoken", stoken);
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-login-type", "5");
        headers.put("tpToken", AppPreferences.getTpAuthToken());

        if (!sessionid.equals("")) {
            headers.put("tokenId", sessionid);
        }

        bundle.putSerializable("hesders", headers);
        if (loginRequest == null) {
            loginRequest = createLoginRequest();
        }
        loginRequest.sendRequest(bundle);
    }

    /**
     * Clears resultCallback so the visitor result does not answer an earlier waiter, and passes
     * its flag on as sendVisitorLogin's fromCallback. Busy or offline calls do nothing.
     */
    public void loginVisitor(boolean includeResp) {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (!(loginModel.busy)) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                loginModel.busy = false;
            } else {
                loginModel.busy = true;
                resultCallback = null;
                sendVisitorLogin(includeResp);
            }
        }
    }

    /**
     * Like loginVisitor, but keeps resultCallback, marks pendingLogin and never asks for tourist
     * info first, since fromCallback is false.
     */
    public void loginPendingVisitor() {
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        if (!(loginModel.busy)) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                loginModel.busy = false;
            } else {
                pendingLogin = true;
                loginModel.busy = true;
                sendVisitorLogin(false);
            }
        }
    }

    /**
     * The loop runs at most twice. It breaks at once unless fromCallback is set, tourist info is
     * enabled and currentLoginType is 6 or -1. The tourist-info branch returns; otherwise
     * fromCallback is cleared, so the next pass breaks. Example: fromCallback true, type 6, a
     * client id but an empty IMEI reset the loading status and fall through to the visitor
     * request.
     */
    void sendVisitorLogin(boolean fromCallback) {
        // Fetches tourist info first when a device id and IMEI are known; otherwise logs in as a visitor.
        while (true) {
            if (loginModel == null) {
                loginModel = LoginManager2.obtainModel();
            }
            if (!fromCallback || !AppConfig.isTouristInfoEnabled()
                    || 6 != LoginManager2.currentLoginType && -1 != LoginManager2.currentLoginType) {
                break;
            }
            final String logCode = ReturnCodes.LOG_PREFIX +
                    (ReturnCodes.LOGIN_BASE + 20);
            DeviceInfo.getInstance();
            String clientId = DeviceInfo.getClientId();
            DeviceInfo.getInstance();
            String msg = "" + clientId + ", IMEI=" + DeviceInfo.getImei();
            CMTrackLog trackLog = CMTrackLog.getInstance();
            ActivityStack.getInstance();
            ActivityStack.getTopActivity();
            trackLog.logInfoEvent(new TrackEvent(
                    "Service",logCode), msg);

            LoginManager2.setLoginType(4);
            DeviceInfo.getInstance();
            if (!StringUtils2.isEmpty(DeviceInfo.getClientId())) {
                DeviceInfo.getInstance();
                if (!StringUtils2.isEmpty(DeviceInfo.getImei())) {
                    final String sendLogCode = ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 21);
                    CMTrackLog sendTrackLog = CMTrackLog.getInstance();
                    ActivityStack.getInstance();
                    ActivityStack.getTopActivity();
                    sendTrackLog.logInfoEvent(new TrackEvent(
                            "Service",sendLogCode),
                            "LoginModel.visitorLogin() entered:getTouristInfo send.");
                    ensureResponseListener();
                    RequestCallback listener = responseListener;
                    TouristInfoPresenter presenter =
                            new TouristInfoPresenter(listener, GetTouristInfoRsp.class);
                    presenter.sendRequest();
                    return;
                }
            }
            LocalLoginUtil.getInstanceCompat().setLoadingStatus(-1);
            fromCallback = false;
        }

        // The visitor request uses type 4, status "00001" and an includeResponse of true, whatever
        // flag the caller passed.
        final String msg = "LoginModel.visitorLogin() entered";
        String logCode = ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 6);
        CMTrackLog trackLog = CMTrackLog.getInstance();
        AppConfig.getAppContext();
        trackLog.logInfoEvent(new TrackEvent(
                "Service",logCode), msg);

        loginModel.needsCallbackDialog = false;
        LoginManager2.setLoginType(4);
        LoginManager2.setStatusCode("00001");
        Bundle bundle = new Bundle();
        RegCodeService.getInstance();
        byte[] randomData = RegCodeService.buildRegCodeDigest();
        bundle.putString("clientHash", new String(randomData));
        bundle.putBoolean("cataloglist", false);
        bundle.putBoolean("systembookmark", false);
        bundle.putString("catalogTimestamp", AppPreferences.getTimestamp());
        bundle.putBoolean("includeResponse", true);
        bundle.putString("homeChannelID", "48");
        if (loginRequest == null) {
            loginRequest = createLoginRequest();
        }
        loginRequest.sendRequest(bundle);
    }

    /**
     * The SDK reply is wrapped in TokenResultHandler with the caller's handler; exceptions while
     * starting are printed.
     */
    public void changePassword(String oldPass, String newPass, String rePass, Handler handler) {
        try {
            initApi();
            miguApi.changePassword("", "", oldPass, newPass, rePass,
                    new TokenResultHandler(this, handler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only SDK code 102010 and returns whether a dialog was shown. With
     * smsPermissionRequired, the reminder uses the main activity when includeResp is true or no
     * account exists, and the top activity otherwise. Without it, busy is cleared and false is
     * returned; parseResponseFromGetToken keeps busy set for 102010, so this is where it is
     * released in that case.
     */
    private boolean handleErrorCode(int errorCode, boolean includeResp) {
        boolean handled = false;
        if (102010 == errorCode) {
            if (smsPermissionRequired) {
                boolean showusuallyType = true;
                if (includeResp) {
                    showusuallyType = true;
                } else {
                    if (!LoginManager2.hasAccount()) {
                        showusuallyType = true;
                    } else {
                        showusuallyType = false;
                    }
                }
                handled = showSmsRemind(showusuallyType);
            } else {
                LoginManager2.obtainModel().busy = false;
            }
        }
        return handled;
    }

    /**
     * Returns false without a live activity, leaving the fallback to the caller.
     */
    private boolean showSmsRemind(boolean showusuallyType) {
        boolean handled = false;
        Activity activity;
        if (showusuallyType) {
            activity = LocalMainActivity.getInstance();
        } else {
            activity = getCurrentActivity();
        }
        if (null != activity && !activity.isFinishing()) {
            if (null == miguApi) {
                initApi();
            }
            setAppId("", "");
            miguApi.showSmsRemindDialog(activity);
            handled = true;
        }
        return handled;
    }


    /**
     * The third-party flag follows the stored last login type: it is true only for 5.
     */
    private void loginWithMiguToken(String miguToken, boolean includeRes) {
        if  (AppPreferences.getLastLoginType() == 5) {
            sendMiguTokenLogin(miguToken, includeRes, true);
        } else {
            sendMiguTokenLogin(miguToken, includeRes, false);
        }
    }

    /**
     * An empty token or no network answers the waiter with what 5 and arg1 -1 and sends nothing. A
     * missing model is looked up with peekModel; if that is null too, the model updates are
     * skipped but the request is still built. The device counter is advanced before each request,
     * which goes out as login type 6 with setIsSignleThread(true).
     */
    private void sendMiguTokenLogin(final String miguToken, boolean includeRes, boolean isMiguThird) {
        boolean tokenReady = true;
        if (TextUtils.isEmpty(miguToken) || !NetworkMonitor.getInstance().isConnected()) {
            Message message = Message.obtain();
            message.what = 5;
            message.arg1 = -1;
            if (resultCallback != null) {
                resultCallback.handleMessage(message);
                resultCallback = null;
            } else if (loginCallbackHandler != null) {
                loginCallbackHandler.sendMessage(message);
            }
            tokenReady = false;
        }
        if (tokenReady) {

            if (loginModel == null) {
                loginModel = LoginManager2.peekModel();
                if (loginModel == null) {
                    tokenReady = false;
                }
            }
            if (tokenReady) {
                loginModel.needsCallbackDialog = false;
                // Status code "00000" is set only when a model was found.
                LoginManager2.setStatusCode("00000");
            }

            DeviceInfo.getInstance().updateCounter();
            Bundle bundle = new Bundle();
            RegCodeService.getInstance();
            byte[] randomData = RegCodeService.buildRegCodeDigest();
            bundle.putString("clientHash", new String(randomData));
            bundle.putBoolean("cataloglist", false);
            bundle.putBoolean("systembookmark", false);
            bundle.putString("catalogTimestamp", AppPreferences.getTimestamp());
            bundle.putBoolean("includeResponse", includeRes);
            bundle.putString("miguToken", miguToken);
            bundle.putString("homeChannelID", "48");
            if (isMiguThird) {
                String simSi = "";
                bundle.putString("", simSi);
            }
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("x-obletec-login-type", "6");
            bundle.putSerializable("hesders", headers);
            if (loginRequest == null) {
                loginRequest = createLoginRequest();
            }
            loginRequest.setIsSignleThread(true);
            loginRequest.sendRequest(bundle);
        }
    }

    /**
     * ensureResponseListener runs first because the request is constructed with that listener. Tag
     * 34568 and retry policy (12000, 0) are applied to every login request created here.
     */
    final Authenticate4Request createLoginRequest()
    {
        if (responseListener == null) {
            ensureResponseListener();
        }
        Authenticate4Request r = new Authenticate4Request(responseListener);
        r.setTag(34568);
        r.setRetryPolicy(12000, 0);
        return r;
    }

    /**
     * Creates NetworkResponseHandler once; later calls keep the existing instance, so requests
     * already sent and new presenters report to the same object.
     */
    final void ensureResponseListener()
    {
        if (responseListener == null) {
            responseListener = new NetworkResponseHandler(this);
        }
    }

    /**
     * Initialised with the other fields before the constructor body runs, so initApi can register
     * it for SDK auth types 1, 2 and 4.
     */
    private ThirdEventListener thirdAuthListener =
            new ThirdLoginCallback(this);
    /**
     * Installed as resultCallback by onTokenObtained.
     */
    private Handler.Callback sdkHandlerCallback =
            new LoginResultCallback(this);

    /**
     * Attached to every bind-status poller created in handleGetAuthenticate.
     */
    RequestRetryScheduler.RetryListener bindStatusListener =
            new BindTimeoutCallback(this);

    /**
     * Shows a one-button dialog with DialogDismissListener when a live activity exists; the
     * callers here skip it while the SDK page is shown.
     */
    void showBindConflict() {
        CMActivity cAct = getCurrentActivity();
        if (null == cAct || cAct.isFinishing()) {
            return;
        }
        CommonDialogs.showTitledDialogWithListener(cAct, null,
                cAct.getResources().getString(R.string.account_bind_conflict),
                cAct.getResources().getString(R.string.button_confirm),
                new DialogDismissListener(this),
                null);
    }

    /**
     * Reports only through a live activity; the values passed from this class are "0" and "1".
     */
    static void reportLoginResult(String msg)
    {
        CMActivity cAct = getCurrentActivity();
        if (null != cAct && !cAct.isFinishing()) {
            UserBehaviorEvents.reportUserLogin(cAct, msg);
        }
    }
    /**
     * Clears what reportAndResetLoginState reads, so the next report starts without extras.
     */
    public void resetLoginState()
    {
        extraInfo1 = null;
        extraInfo2 = null;
        extraInfo3 = null;          
        showDialog = false;
    }

    /**
     * Turns a server result code into a message for the waiter; a null code is ignored. "7070"
     * sends what 4 with no code. For login type 1 and code 6000 without an account, a visitor
     * login starts and the waiter is not answered here. With an account, the login page opens
     * unless the SDK page is already showing, and the waiter still gets the failure.
     */
    void handleResultCode(final String resultCode) {
        if (resultCode == null) {
            return;
        }
        if (loginModel == null) {
            loginModel = LoginManager2.obtainModel();
        }
        LocalLoginUtil.getInstanceCompat().setLoadingStatus(-1);
        if ("7070".equals(resultCode)) {
            if (resultCallback != null) {
                Message message = Message.obtain();
                message.what = 4;
                resultCallback.handleMessage(message);
                resultCallback = null;
            } else if (loginCallbackHandler != null) {
                loginCallbackHandler.sendEmptyMessage(4);
            }
        } else {
            if (LoginManager2.currentLoginType == 1 && "6000".equals(resultCode)) {
                if (!LoginManager2.hasAccount()) {
                    loginVisitor(true);
                    return;
                } else {
                    if (!WebViewJsController.miguPageShown) {
                        getCurrentActivity();
                        getInstance().showLoginPage();
                    }
                }
            }
            // Code 7076 marks the model's pending token invalid; 2009 shows its error text only
            // when no SDK token is in play.
            if (loginModel.hasPendingToken() && resultCode.equals("7076")) {
                loginModel.tokenInvalidated = true;
            }
            if ("2009".equals(resultCode) && !tokenObtained) {
                if (null != getCurrentActivity()) {
                    ToastUtil.showToast(getCurrentActivity(), AppConfig.getErrorMessage(resultCode));
                }
            }
            // Other codes send what 5 with the code parsed into arg1. A non-numeric code leaves
            // arg1 at 0, as Message.obtain returns a cleared message. Example: "4402" arrives as
            // what 5, arg1 4402.
            final Message message = Message.obtain();
            message.what = 5;
            try {
                int code = Integer.valueOf(resultCode);
                message.arg1 = code;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultCallback != null) {
                resultCallback.handleMessage(message);
                resultCallback = null;
            } else if (loginCallbackHandler != null) {
                loginCallbackHandler.sendMessage(message);
            }
        }
    }
    /**
     * Top of the activity stack, or the main activity when the stack is empty. It can still be
     * null, so callers check it and isFinishing.
     */
    public static CMActivity getCurrentActivity()
    {
        ActivityStack.getInstance();
        CMActivity cAct = ActivityStack.getTopActivity();
        if (null == cAct) {
            cAct = LocalMainActivity.getInstance();
        }
        return cAct;
    }
    /**
     * Skips logging when either text is empty or the tracker is not available.
     */
    static void showMessage(String code, String msg) {
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(msg)) {
            if (CMTrackLog.getInstance() != null) {
                CMTrackLog trackLog = CMTrackLog.getInstance();
                AppConfig.getAppContext();
                trackLog.logInfoEvent(
                        new TrackEvent(
                                "Service", code), msg);

            }
        }
    }

    /**
     * Receives a string result in requestTokenForPage, through TokenRequestListener.
     */
    interface ResultCallback
    {
        void onResult(String result);
    }

    /**
     * LoginMessageHandler2 on the main looper. release nulls it, so postDelayedLogin,
     * checkAutoLogin, startTouristLogin and the page openers call this first.
     */
    void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new LoginMessageHandler2(this,
                    Looper.getMainLooper());
        }
    }

    /**
     * Needs a stored account name and a network; otherwise a toast says which is missing. The user
     * id and third-party login type are read now and posted with the order type to
     * ChooseRechargeRunnable on the main looper.
     */
    public void openAccountPage(Context context, String orderType) {
        String loginName = LoginPreferences.getAccountName();
        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(context, R.string.empty_account_name, Toast.LENGTH_SHORT).show();
        } else if (!NetworkMonitor.getInstance().isConnected()){
            Toast.makeText(context, R.string.invokemymigu_network_error, Toast.LENGTH_LONG).show();
        } else {
            initApi();
            final String userId = AppPreferences.getUserId();
            final String isfromSec = LoginManager.getThirdPartyLoginType(false);
            initMainHandler();
            mainHandler.post(new ChooseRechargeRunnable(this,context, orderType, userId, isfromSec));
        }

    }

    /**
     * Fetches an SDK token first through requestTokenForPage; ContextStringCallback then handles
     * the result.
     */
    public void openAccountPageDefault(Context context) {
        requestTokenForPage(context, new ContextStringCallback(this, context));
    }

    /**
     * Same checks as openAccountPage, but posts MyMiguMoneyRunnable.
     */
    public void openSecurityPage(Context context, String orderType) {
        String loginName = LoginPreferences.getAccountName();
        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(context, R.string.empty_account_name, Toast.LENGTH_SHORT).show();
        } else if (!NetworkMonitor.getInstance().isConnected()){
            Toast.makeText(context, R.string.invokemymigu_network_error, Toast.LENGTH_LONG).show();
        } else {
            initApi();
            final String userId = AppPreferences.getUserId();
            final String isfromSec = LoginManager.getThirdPartyLoginType(false);
            initMainHandler();
            mainHandler.post(new MyMiguMoneyRunnable(this,context, orderType, userId, isfromSec));
        }

    }

    public void openSecurityPageDefault(Context context) {
        requestTokenForPage(context, new ContextStringCallbackAlt(this, context));
    }

    /**
     * Shows a toast when the account name is empty or there is no network. For last login type 5
     * the bound mobile replaces the name only when a user id is also stored. Exceptions from the
     * SDK call are logged under an error code, not a log code.
     */
    private void requestTokenForPage(Context context, ResultCallback callback) {

        String loginName = LoginPreferences.getAccountName();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.showToast(context, context.getString(R.string.empty_account_name));
        } else if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(context, context.getString(R.string.invokemymigu_network_error), Toast.LENGTH_LONG);
        } else {
            if  (AppPreferences.getLastLoginType() == 5) {
                if (!TextUtils.isEmpty(AppPreferences.getUserId())
                        &&  !TextUtils.isEmpty(LoginPreferences.getTpBindedMobile())) {
                    loginName = LoginPreferences.getTpBindedMobile();
                }
            }
            try {
                initApi();
                miguApi.getAccessToken("", "", loginName, "mannal",
                        new TokenRequestListener(this, callback));
            } catch (Exception e) {
                e.printStackTrace();
                final String logCode = ReturnCodes.ERROR_PREFIX + (ReturnCodes.LOGIN_BASE + 1);
                CMTrackLog.getInstance().logMessage(logCode, e.getMessage());
            }
        }
    }

    /**
     * Returns quietly without an account name or a network. The page uses the bound mobile for
     * type-5 logins with a user id, and SsoCallback as the cancel callback. The finally block
     * always drops miguApi, so the next initApi builds a fresh object with LoginCancelCallback
     * again.
     */
    public void showAccountSecurity() {

        String loginname = LoginPreferences.getAccountName();
        if (TextUtils.isEmpty(loginname) || !NetworkMonitor.getInstance().isConnected()){
            return ;
        }
        if  (AppPreferences.getLastLoginType() == 5) {
            if (!TextUtils.isEmpty(AppPreferences.getUserId())
            &&  !TextUtils.isEmpty(LoginPreferences.getTpBindedMobile())) {
                loginname = LoginPreferences.getTpBindedMobile();
            }
        }
        String fromSecondary = LoginManager.getThirdPartyLoginType(false);
        try {
            if (fromSecondary == "") {
                fromSecondary = null;
            }
            initApi();
            miguApi.setLoginPageCancelBack(new SsoCallback(this));
            MiguAuthApi api = miguApi;
            if(api != null){
            	api.showAccountSecurity("", "", loginname, fromSecondary);
            }
        } catch (Exception e) {
            e.printStackTrace();
            final String logCode = ReturnCodes.ERROR_PREFIX + (ReturnCodes.LOGIN_BASE + 1);
            CMTrackLog.getInstance().logMessage(logCode, e.getMessage());
        } finally {
            miguApi = null;
        }

    }

    /**
     * SDK codes 103000 and 102000 count as success and pass the token on; a null object is
     * ignored. On failure, busy is cleared except for 102010, tokenObtained and the login flag are
     * reset, and a fallback is chosen below.
     */
    static void parseResponseFromGetToken(MiguLoginManager manager, JSONObject object, boolean includeResponse) {
        if (object != null) {
            int resultCode = object.optInt("resultCode", -1);
            if (resultCode != 103000 && resultCode != 102000) {
                if (loginModel == null) {
                    loginModel = LoginManager2.obtainModel();
                }
                if (CMTrackLog.getInstance() != null) {
                    String logCode = ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 26);
                    String msg = "MiguSDKLogin.parseResponseFromGetToken() entered sdk get token fail. resultCode="
                            + resultCode;
                    CMTrackLog.getInstance().logMessage(logCode, msg);
                }
                if (102010 != resultCode) {
                    loginModel.busy = false;
                }
                manager.tokenObtained = false;
                LoginManager2.resetLoginFlag();
                // Visitor-type situations try the SMS reminder and otherwise log in as a visitor;
                // all others try the reminder and otherwise restart the login page. A situation is
                // visitor-type, with no session timeout, when there is no account and the current
                // type is 6 or -1, or when the current or stored type is 4. Example: no account,
                // type 6 and any code but 102010 give a visitor login.
                if ((!LoginManager2.hasAccount()
                        && (6 == LoginManager2.currentLoginType || -1 == LoginManager2.currentLoginType)
                        || 4 == LoginManager2.currentLoginType || AppPreferences.getLastLoginType() == 4)
                        && !loginModel.sessionTimeOut) {
                    if (!manager.handleErrorCode(resultCode, true)) {
                        LocalLoginUtil.getInstanceCompat().setLoadingStatus(-1);
                        manager.loginVisitor(true);
                    }
                } else if (!manager.handleErrorCode(resultCode, false)) {
                    manager.restartLoginPage();
                }
            } else {
                manager.loginWithMiguToken(object.optString("token", null), includeResponse);
                showMessage(ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 24),
                        "MiguSDKLogin.parseResponseFromGetToken() entered sdk get token success start tokenAuthn4IValidate. resultCode="
                        + resultCode);
            }
        }
    }

    /**
     * Failures are posted to the main looper as AuthFailureTask with the code; successes log in
     * with the token and the full response requested.
     */
    static void parseManualTokenResponse(MiguLoginManager manager, JSONObject object) {
        if (object != null) {
            int resultCode = object.optInt("resultCode", -1);
            if (resultCode != 103000 && resultCode != 102000) {
                new Handler(Looper.getMainLooper()).post(new AuthFailureTask(manager, resultCode));
            } else {
                String token = object.optString("token", null);
                manager.loginWithMiguToken(token, true);
                showMessage(ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 24),
                        "MiguSDKLogin.parseResponseFromGetToken() entered sdk get token success start tokenAuthn4IValidate. resultCode="
                        + resultCode);
            }
        }
    }

    /**
     * A GetTouristInfoRsp is parsed first. Result "0" with a stored account name and password
     * continues as a password login answering loginCallbackHandler; anything else falls back to a
     * visitor login.
     */
    static void handleTouristInfo(MiguLoginManager manager, String result, Object response) {
        if (response != null && response instanceof GetTouristInfoRsp) {
            GetTouristInfoRsp rsp = (GetTouristInfoRsp) response;
            GetTouristInfoRsp.parseData(rsp);
        }
        String userName = LoginPreferences.getAccountName();
        String password = AppPreferences.getEptPassword();
        if ("0".equals(result) && !StringUtils2.isEmpty(userName) && !StringUtils2.isEmpty(password)) {
            manager.sendPasswordLogin(true, manager.loginCallbackHandler);
        } else {
            // busy is cleared first because loginVisitor returns without action while it is set.
            LoginManager2.obtainModel().busy = false;
            LocalLoginUtil.getInstanceCompat().setLoadingStatus(-1);
            manager.loginVisitor(false);
        }
    }

    /**
     * Central handler for the server's authenticate result; a null result is ignored. "4401"
     * starts bind-status polling. Every other result clears the busy flags and marks the login as
     * checked. It then runs the branch for its code, ends the login state and reports success or
     * failure.
     */
    static void handleGetAuthenticate(MiguLoginManager manager, String result, Object response) {
        if (result != null) {
            if ("4401".equals(result)) {
                PerformanceTracker.trackEvent(com.obletec.utils.AppConfig.getContext(), "begin_polling_bind_status");
                if (response != null && response instanceof BindInfoRsp) {
                    BindInfoRsp rsp = (BindInfoRsp) response;
                    manager.ensureResponseListener();
                    // The presenter type follows the bind info: 215 when it has an account name,
                    // 217 when it has only an e-mail name, and 214 otherwise.
                    QueryBindStatusPresenter presenter = !TextUtils.isEmpty(rsp.accountName)
                            ? new QueryBindStatusPresenter(215, manager.responseListener, QueryBindStatusRsp.class)
                            : !TextUtils.isEmpty(rsp.emailName)
                            ? new QueryBindStatusPresenter(217, manager.responseListener, QueryBindStatusRsp.class)
                            : new QueryBindStatusPresenter(214, manager.responseListener, QueryBindStatusRsp.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bindInfo", rsp);
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("x-obletec-login-type", "6");
                    bundle.putSerializable("hesders", headers);
                    // A new poller replaces any earlier one. Its first query is scheduled with
                    // scheduleRetry, and handleBindStatus decides whether polling continues.
                    manager.bindStatusPoller = new RequestRetryScheduler(presenter, bundle);
                    manager.bindStatusPoller.setRetryListener(manager.bindStatusListener);
                    manager.bindStatusPoller.scheduleRetry();
                }
            } else {
                if (loginModel == null) {
                    loginModel = LoginManager2.obtainModel();
                }
                showMessage(ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 25),
                        "MiguSDKLogin.handleGetAuthenticate() entered mLoginType:" + LoginManager2.currentLoginType
                        + ",result= " + result);
                if (loginModel.needsCallbackDialog) {
                    loginModel.needsCallbackDialog = false;
                }
                manager.loginBusy = false;
                loginModel.busy = false;
                // busy is cleared before the result branches so that follow-up logins which check
                // it, such as loginVisitor reached from handleResultCode, can start.
                AppPreferences.setLoginChecked(true);
                // result 9011 leaves this block early and skips the state reset at its end
                handled: {
                    if ("0".equals(result)) {
                        LoginPreferences.setMiguSdkLoginFlag();
                        if (result == null) {
                            Message message = Message.obtain();
                            message.what = 5;
                            message.arg1 = -1;
                            if (manager.resultCallback != null) {
                                manager.resultCallback.handleMessage(message);
                                manager.resultCallback = null;
                            } else if (manager.loginCallbackHandler != null) {
                                manager.loginCallbackHandler.sendMessage(message);
                            }
                        } else {
                            if (loginModel == null) {
                                loginModel = LoginManager2.obtainModel();
                            }
                            // On success the current login type is stored as the last one, and
                            // traffic is reported for every type except 4.
                            LoginManager2.authenticated = true;
                            loginModel.sessionTimeOut = false;
                            loginModel.setTimeoutChecked(false);
                            AppPreferences.setLastLoginType(LoginManager2.currentLoginType);
                            if (4 != LoginManager2.currentLoginType) {
                                TrafficUtils.reportTraffic(ObletecApplication.getInstance());
                            }
                            String logCode = ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 11);
                            String msg = "" + AppPreferences.getLastLoginType();
                            CMTrackLog.getInstance().lastLoginType = String.valueOf(AppPreferences.getLastLoginType());
                            CMTrackLog.getInstance().logMessage(logCode, msg);
                            if (response != null && response instanceof Authenticate4Rsp) {
                                Authenticate4Rsp rsp = (Authenticate4Rsp) response;
                                rsp.toString();
                                // When the SDK UI supplied the token, its page learns the outcome.
                                // The account name from the response is stored, the timeout is
                                // cancelled, and the SDK is told of success before the web view is
                                // destroyed.
                                if (manager.tokenObtained) {
                                    if (rsp.mUserInfo != null) {
                                        String accountName = rsp.mUserInfo.accountName;
                                        if (!TextUtils.isEmpty(accountName)) {
                                            LoginPreferences.setAccountName(accountName);
                                        } else {
                                            LoginPreferences.setAccountName("");
                                        }
                                    }
                                    manager.removeTimeout();
                                    if (manager.miguApi == null) {
                                        manager.initApi();
                                    }
                                    WebViewJsController.miguPageShown = false;
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("result", true);
                                        object.put("loginAccount", LoginPreferences.getAccountName());
                                        manager.miguApi.notifyLoginResult(object);
                                        manager.destroyWebView();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        manager.finishAllActivities();
                                    }
                                }
                                // LoginCompleteRunnable is handed to TaskExecutor with the
                                // response and result, while client info and the local login UI
                                // are updated here.
                                TaskExecutor.getInstance().execute(new LoginCompleteRunnable(manager, rsp, result));
                                if (rsp.mClientInfo != null) {
                                    ClientInfo.parseData(rsp.mClientInfo);
                                }
                                if (!AppPreferences.isSyncDone()) {
                                    loginModel.setSyncFlag(false);
                                }
                                LocalLoginUtil.getInstanceCompat().setLoadingStatus(1);
                                LocalLoginUtil.getInstanceCompat().hideLoginDialog();
                            } else if (manager.tokenObtained) {
                                manager.notifyLoginFailed(-1, AppConfig.getErrorMessage(""));
                            }
                        }
                    } else if ("4402".equals(result)) {
                        // 4402 shows the bind-conflict dialog only while the SDK page is not
                        // showing, then answers the waiter.
                        if (!WebViewJsController.miguPageShown) {
                            manager.showBindConflict();
                        }
                        manager.handleResultCode(result);
                    } else if (result != null) {
                        if (loginModel == null) {
                            loginModel = LoginManager2.obtainModel();
                        }
                        if (manager.miguApi != null) {
                            // Any other result clears the SDK session through cleanSSO when the
                            // SDK object exists, then is logged and stored as the error code.
                            manager.miguApi.cleanSSO(new TokenLogListener(manager));
                        }
                        if (CMTrackLog.getInstance() != null) {
                            String logCode = ReturnCodes.LOG_PREFIX + (ReturnCodes.LOGIN_BASE + 15);
                            String msg = "" + LoginManager2.currentLoginType + ",result= " + result;
                            CMTrackLog.getInstance().logMessage(logCode, msg);
                        }
                        LoginManager2.setErrorCode(result);
                        // Codes 9002, 9003, 9004 and 9010 lead to a retry. A type-5 login resends
                        // the third-party request when a token is stored, or else takes the
                        // tourist-info or visitor path; other types just answer the waiter. 4001
                        // restarts the login page only when no SDK token is in play.
                        if (!result.equals("9002") && !result.equals("9003") && !result.equals("9004")
                                && !result.equals("9010")) {
                            if (result.equals("9011")) {
                                LocalLoginUtil.getInstanceCompat().cancelLogin();
                                LocalLoginUtil.getInstanceCompat().setLoadingStatus(-1);
                                if (!WebViewJsController.miguPageShown) {
                                    manager.handleResultCode(result);
                                    getCurrentActivity();
                                    getInstance().showLoginPage();
                                    break handled;
                                }
                                manager.handleResultCode(result);
                                break handled;
                            }
                            if (result.equals("4001")) {
                                if (!manager.tokenObtained) {
                                    manager.restartLoginPage();
                                } else {
                                    manager.handleResultCode(result);
                                }
                            } else {
                                manager.handleResultCode(result);
                            }
                        } else {
                            LoginManager2.setErrorCode(result);
                            if (LoginManager2.currentLoginType == 5) {
                                if (AppPreferences.getTpAuthToken() != null) {
                                    manager.sendThirdPartyLogin(false);
                                } else {
                                    // sendVisitorLogin(true) may ask for tourist info first,
                                    // depending on currentLoginType.
                                    manager.sendVisitorLogin(true);
                                }
                            } else {
                                manager.handleResultCode(result);
                            }
                        }
                        LoginManager2.obtainModel().resetState();
                        if (manager.pendingLogin) {
                            manager.pendingLogin = false;
                        }
                    }
                }
                // Runs for every result except 4401. Without an SDK token the SDK object is
                // dropped; the flags are cleared and currentLoginType is restored from the stored
                // last type. Example: after a failed type-4 attempt with 3 stored,
                // currentLoginType goes back to 3. On success the type was just stored, so it
                // stays.
                if (!manager.tokenObtained) {
                    manager.miguApi = null;
                }
                manager.tokenObtained = false;
                manager.loginInProgress = false;
                LoginManager2.currentLoginType = AppPreferences.getLastLoginType();
                loginModel.setLoggingIn(false);
                // Only "0" counts as success, and type 2 also calls LoginManager2.onDataSmsLogin.
                // Every other result is recorded and reported, and logged as a "1" login result.
                if ("0".equals(result)) {
                    if (LoginManager2.currentLoginType == 2) {
                        LoginManager2.onDataSmsLogin();
                    }
                    loginModel.onLoginSuccess();
                    loginModel.reportResult("true");
                    LoginManager2.notifyLoginResult(result, true);
                } else {
                    LoginManager2.recordFailure(result);
                    loginModel.reportResult(result);
                    LoginManager2.notifyLoginResult(result, false);
                    reportLoginResult("1");
                }
            }
        }
    }

    /**
     * "4404" ends with a failure to the waiter. A reply with result "1" schedules another poll,
     * and anything else cancels polling. "0" with a token id logs in with that token, "2" is
     * treated as a bind conflict (4402), and other values as 4001.
     */
    static void handleBindStatus(MiguLoginManager manager, String tokenType, String result, Object response) {
        if ("4404".equals(result)) {
            manager.handleResultCode(result);
            PerformanceTracker.trackEventWithLabel(com.obletec.utils.AppConfig.getContext(), "bind_result", result);
        } else if (response != null && response instanceof QueryBindStatusRsp) {
            QueryBindStatusRsp rsp = (QueryBindStatusRsp) response;
            // A "1" reply without a poller falls to the final else and is answered as 4001.
            if ("1".equals(rsp.result) && manager.bindStatusPoller != null) {
                manager.bindStatusPoller.scheduleRetry();
            } else {
                if (manager.bindStatusPoller != null) {
                    manager.bindStatusPoller.cancel();
                }
                PerformanceTracker.trackEventWithLabel(com.obletec.utils.AppConfig.getContext(), "bind_result", rsp.result);
                if ("0".equals(rsp.result)) {
                    String tokenId = rsp.tokenId;
                    if (!TextUtils.isEmpty(tokenId)) {
                        // four-digit key, also sent in the "random" header
                        String random = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
                        String encryptedToken;
                        // Exceptions and Errors from the cipher are printed and leave
                        // encryptedToken null.
                        try {
                            encryptedToken = TokenCipher.encrypt(tokenId, random + "");
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                            encryptedToken = null;
                        }
                        // An empty tokenType defaults to "2".
                        String type = TextUtils.isEmpty(tokenType) ? "2" : tokenType;
                        Bundle bundle = new Bundle();
                        RegCodeService.getInstance();
                        byte[] randomData = RegCodeService.buildRegCodeDigest();
                        bundle.putString("clientHash", new String(randomData));
                        bundle.putBoolean("cataloglist", false);
                        bundle.putBoolean("systembookmark", false);
                        bundle.putString("catalogTimestamp", AppPreferences.getTimestamp());
                        bundle.putBoolean("includeResponse", true);
                        bundle.putString("tokenType", type);
                        bundle.putString("miguToken", encryptedToken);
                        bundle.putString("homeChannelID", "48");
                        bundle.putString("", "");
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("x-obletec-login-type", "6");
                        headers.put("random", random);
                        bundle.putSerializable("hesders", headers);
                        if (manager.loginRequest == null) {
                            manager.loginRequest = manager.createLoginRequest();
                        }
                        manager.loginRequest.setIsSignleThread(true);
                        manager.loginRequest.sendRequest(bundle);
                    }
                } else if ("2".equals(rsp.result)) {
                    if (!WebViewJsController.miguPageShown) {
                        manager.showBindConflict();
                    }
                    manager.handleResultCode("4402");
                } else {
                    manager.handleResultCode("4001");
                }
            }
        }
    }

    /**
     * Each of these one-line helpers clears a single field of the given manager.
     */
    static void clearLoginListener(MiguLoginManager manager) {
        manager.loginListener = null;
    }

    static void clearLoginRequest(MiguLoginManager manager) {
        manager.loginRequest = null;
    }

    static void resetPendingCallback(MiguLoginManager manager) {
        manager.pendingCallback = null;
    }

    static void finishResultCallback(MiguLoginManager manager) {
        manager.resultCallback = null;
    }

    static void finishLoginFlow(MiguLoginManager manager) {
        manager.pendingLogin = false;
    }

    /** The login that waited for this one ends: its listener has been told. */
    static void dispatchPendingLogin(MiguLoginManager manager) {
        manager.loginListener = null;
    }

    /** The login timed out: the handler that waits for it hears a failure. */
    void notifyLoginHandlerFailed() {
        Message message = Message.obtain();
        message.what = 5;
        message.arg1 = -1;
        // loginCallbackHandler is used without a null check, so this applies only while it is set.
        loginCallbackHandler.sendMessage(message);
    }

    /** The login timed out: the callback that waits for it hears a failure. */
    void notifyResultCallbackFailed() {
        Message message = Message.obtain();
        message.what = 5;
        message.arg1 = -1;
        Handler.Callback callback = resultCallback;
        // The field is cleared before the call, so a callback that starts a new login can set a
        // new resultCallback without it being wiped. resultCallback must be non-null on entry.
        resultCallback = null;
        callback.handleMessage(message);
    }

    /**
     * Empty and "0000" codes are ignored. "2119" with an SDK object clears the SDK session. In any
     * other case mainHandler, which must already exist, receives what 1 with the message or the
     * default failure text, plus the code in brackets. Example: code "1234" with no message gives
     * the default text followed by "(1234)".
     */
    static void handleMiguPageResult(MiguLoginManager manager, JSONObject object) {
        ParsedResult parsed = ResultParser.parse(object);
        if (!"".equals(parsed.code) && !"0000".equals(parsed.code)) {
            if ("2119".equals(parsed.code) && manager.miguApi != null) {
                manager.miguApi.cleanSSO(new TokenNoopListener(manager));
            } else {
                Message message = Message.obtain();
                message.what = 1;
                if (!StringUtils2.isEmpty(parsed.message)) {
                    message.obj = parsed.message;
                } else {
                    message.obj = AppConfig.getAppContext().getResources()
                            .getString(R.string.invokemymigu_goto_page_failed);
                }
                if (!StringUtils2.isEmpty(parsed.code)) {
                    message.obj = message.obj + "(" + parsed.code + ")";
                }
                manager.mainHandler.sendMessage(message);
            }
        }
    }

}
