/*
 * Runs a third-party login in a screen with no view of its own. onCreate reads the eventId extra,
 * stores it and starts one flow: a web login page opened for a result, a WeChat SDK auth request,
 * or an app-based authorization that falls back to a second web page when the app is missing.
 * Results come back by three paths: onActivityResult for the web pages and the upgrade dialog, a
 * non-exported broadcast receiver that sends a third-party registration request, and handler
 * callbacks that lead to handleLoginResult. Most outcomes end in finishLogin, which notifies
 * LoginController only on success and then closes the activity; onDestroy then releases the
 * helpers, handlers, receiver and pending requests.
 */
package com.obletec.bplusc.layout;

import com.obletec.utils.DownloadTypes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obletec.bplusc.alipay.AlipayHelper;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.AlertDialogForLogin;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.login.WeiboAuthHelper;
import com.obletec.bplusc.presenter.login.LoginRequest;
import com.obletec.bplusc.presenter.login.model.RegUserByThirdPartyRsp;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.web.TheThirdPartLoginWebPage;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.AppConstants;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.stat.EventTracker;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.R;
import com.obletec.web.activity.WebBaseActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state that one login attempt shares across its callbacks: the loginType picked in
 * onCreate, the lazily made registration callback, the loading dialog, and three handlers built
 * around this instance.
 */
public class ThirdLoginActivity extends WebBaseActivity {
    /**
     * Read only in onLoginSucceeded, where true adds a long toast asking for a password change; it
     * is public and is never set in this class.
     */
    public boolean needsPasswordChange;
    /**
     * Holds one of the LoginType constants set in onCreate; it is 0 until then and is reset to 0
     * in onDestroy. handleLoginResult saves a non-zero value as the login event type.
     */
    public int loginType;
    /**
     * Self reference set first in onCreate and cleared first in onDestroy; handleLoginResult,
     * showToast, reportLogin and showLoadingDialog check it for null to skip work after teardown
     * has begun.
     */
    ThirdLoginActivity activityInstance;
    private IWXAPI wxApi;
    /**
     * Created and registered in onCreate for the THIRD_LOGIN_BROADCAST_RECEIVER action; onDestroy
     * unregisters it when non-null.
     */
    private ThirdLoginBroadcastReceiver loginReceiver;
    int spareValue;
    int spareCount;
    /**
     * Event id and label last passed to trackStatistic by handleLoginResult, overwritten on each
     * success or failure.
     */
    String statEventId;
    String statEventLabel;
    AlertDialogForLogin loadingDialog;
    /**
     * Created lazily by sendRegisterRequest or by the broadcast receiver and shared by both, so
     * repeated registration requests reuse one callback; onDestroy nulls it.
     */
    RequestCallback regCallback;
    String logTag = "ThirdLoginActivity";
    /**
     * Stays at -1 when the launching intent has no eventId extra, and onCreate then finishes the
     * activity.
     */
    private int eventId = -1;
    private WeiboAuthHelper weiboAuthHelper = null;
    private String extraText = "";
    /**
     * Created only on the SINA_APP path; onDestroy pauses its timers and destroys it.
     */
    private AdvancedWebView webView = null;
    /**
     * Passed to weiboAuthHelper.authorize on the SINA_APP path; onDestroy clears its queue and
     * nulls it.
     */
    public Handler uiHandler = new ThirdLoginHandler(this);
    /**
     * Passed to LoginController.loginWithTpToken for every token login; onDestroy nulls it, so a
     * token login started after that would pass null.
     */
    public Handler.Callback handlerCallback = new ThirdLoginMessageCallback(this);
    /**
     * Given to each new AlertDialogForLogin in showLoadingDialog; onDestroy removes its pending
     * messages before nulling it.
     */
    private Handler delayHandler = new ThirdLoginMessageHandler(this);
    /** The outcome of the last login, kept until the loading dialog has run out (ThirdLoginMessageHandler). */
    int pendingCode = -100;
    int pendingArg = -100;

    // Reacts to the login result codes posted back by the login handlers.
    static void handleLoginResult(ThirdLoginActivity activity, int result, int resultCode) {
        // Once onDestroy has cleared activityInstance, any result code is ignored here.
        if (activity.activityInstance != null) {
            switch (result) {
                // Result 1 is a plain success: it logs, tracks the visitor and per-provider
                // events, clears thirdLoginInProgress, applies the login through onLoginSucceeded
                // and finishes with success.
                case 1:
                    {
                        activity.statEventId = "login_sucess";
                        activity.statEventLabel = "ls_login_sucess";
                        activity.trackStatistic(activity.statEventId, activity.statEventLabel);
                        String logCode = AppConstants.LOG_PREFIX + (AppConstants.LOGIN_CODE_BASE + 6);
                        // The login type is updated before it is read for the report message, and
                        // before onLoginSucceeded stores it in the settings.
                        LoginHelper4.updateLoginType();
                        String message = "LoginActivity.handleResult Authenticate success! " + result + ",loginType="
                                + LoginHelper4.getLoginType();
                        ErrorReporter.getInstance().report(new TrackEvent("Service", logCode), message);
                        if (!LoginHelper4.isRegisteredUser()) {
                            activity.statEventId = "login_visitorLogin";
                            activity.statEventLabel = "";
                            activity.trackStatistic(activity.statEventId, activity.statEventLabel);
                        }
                        if (activity.loginType != 0) {
                            ReaderSettings.saveLoginEventType(activity.loginType - 1 + 1);
                        }
                        if (EventTracker.enabled) {
                            // Maps the stored third-party type to a success event: 1, 2 and 3 each
                            // pick their own event id, and any other value tracks nothing.
                            int thirdPartyType = ReaderSettings.getThirdPartyLoginType();
                            if (thirdPartyType == 1) {
                                activity.trackStatistic("rate_qqLog_qqLogSuc", "");
                            } else if (thirdPartyType == 2) {
                                activity.trackStatistic("rate_sinaL_sinaLogS", "");
                            } else if (thirdPartyType == 3) {
                                activity.trackStatistic("rate_weixinL_weixinLogS", "");
                            }
                        }
                        LoginController.getInstance().thirdLoginInProgress = false;
                        activity.onLoginSucceeded();
                        activity.finishLogin(true);
                        break;
                    }
                // Result 2 shows upgrade dialog type 1 and finishes with success but without
                // onLoginSucceeded, unlike result 3, which shows type 2 and applies the login
                // first.
                case 2:
                    activity.showUpgradeDialog(1);
                    activity.finishLogin(true);
                    break;
                case 3:
                    {
                        String logCode = AppConstants.LOG_PREFIX + (AppConstants.LOGIN_CODE_BASE + 6);
                        ErrorReporter.getInstance()
                                .report(new TrackEvent("Service", logCode), "login success, non_mandatory update");
                        activity.showUpgradeDialog(2);
                        activity.onLoginSucceeded();
                        activity.finishLogin(true);
                        break;
                    }
                case 4:
                    // Result 4 shows configured message 7070 as a toast and still finishes with
                    // success.
                    activity.showToast(AppConfig.getMessage(7070));
                    activity.finishLogin(true);
                    break;
                case 5:
                    {
                        // Result 5 is a failure. For example, resultCode 9011 shows the configured
                        // text for 9011, while 500 shows toast_change_account_failed; both clear
                        // the stored login and notify the callback.
                        String logCode = AppConstants.LOG_PREFIX + (AppConstants.LOGIN_CODE_BASE + 7);
                        String message = "LoginActivity.handleResult Authenticate failed! resultCode=" + resultCode;
                        ErrorReporter.getInstance().report(new TrackEvent("Service", logCode), message);
                        if (resultCode == 9011) {
                            activity.showToast(AppConfig.getMessage(resultCode));
                        } else {
                            activity.showToast(activity.getResources().getString(R.string.toast_change_account_failed));
                        }
                        activity.statEventId = "login_failed";
                        activity.statEventLabel = "lg_login_failed";
                        String resultText = String.valueOf(resultCode);
                        NetworkManager.getInstance();
                        NetworkType networkType = NetworkManager.getInstance().getNetworkType();
                        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService("phone");
                        String subscriberId = null;
                        String deviceId = null;
                        // getSubscriberId and getDeviceId throw SecurityException when the
                        // phone-state permission is missing; the catch lets the failure path go on
                        // with both values left null.
                        try {
                            subscriberId = telephonyManager.getSubscriberId();
                            deviceId = telephonyManager.getDeviceId();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                        String model = Build.MODEL;
                        Map<String, String> failureInfo = new HashMap<>();
                        failureInfo.put("resultcode", resultText);
                        failureInfo.put("phone_type", model);
                        failureInfo.put("imsi", subscriberId);
                        failureInfo.put("imei", deviceId);
                        failureInfo.put("network_type", String.valueOf(networkType));
                        EventTracker.getInstance();
                        LoginController.getInstance().thirdLoginInProgress = false;
                        // Reloading and then clearing the login info means the failed attempt
                        // leaves no cached login behind.
                        LoginHelper4.reloadLoginInfo();
                        LoginHelper4.clearLoginInfo();
                        // The callback is optional; if none is registered, the failure is only
                        // reported and the screen closes.
                        LoginCallback loginCallback = LoginController.getInstance().getLoginCallback();
                        if (loginCallback != null) {
                            loginCallback.onLoginFail(String.valueOf(resultCode));
                        }
                        activity.finishLogin(false);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    static void sendRegisterRequest(ThirdLoginActivity activity, Bundle bundle) {
        // Sends the third-party registration with the caller's bundle as its parameters, reusing
        // regCallback so this method and the broadcast receiver share one callback.
        if (activity.regCallback == null) {
            activity.regCallback = new ThirdLoginResultCallback(activity);
        }
        new LoginRequest(activity.regCallback, RegUserByThirdPartyRsp.class).sendRequest(bundle);
    }

    static void downloadImage(String url) {
        // Skips the download entirely when no network is available; otherwise it asks for an HTTP
        // image download of url, with null as the presenter's first argument.
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            ImageDownloadPresenter presenter = new ImageDownloadPresenter(null, DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            presenter.prepareRequest(bundle);
        }
    }

    static void finishWithoutLogin(ThirdLoginActivity activity) {
        activity.finishLogin(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before anything else, so the null checks in showToast, reportLogin and
        // showLoadingDialog pass during the flow started below.
        this.activityInstance = this;
        try {
            this.loginReceiver = new ThirdLoginBroadcastReceiver();

            // Limits who can reach the receiver: API 33 and later use RECEIVER_NOT_EXPORTED, while
            // older releases require senders to hold the app's own dynamic-receiver permission.
            IntentFilter filter = new IntentFilter("THIRD_LOGIN_BROADCAST_RECEIVER");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.loginReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            // A registration failure is only printed; the login still starts, and the broadcast
            // path is not there for it.
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // A missing intent or a missing extra leaves eventId at -1.
        if (intent != null) {
            this.eventId = intent.getIntExtra("eventId", -1);
        }
        if (this.eventId == -1) {
            finishLogin(false);
        }
        // Saved before the switch, so -1 and unknown values are stored too.
        ReaderSettings.saveLoginEventType(this.eventId);
        // eventId 1 opens the first web page as QQ_WEIBO, 2 starts a WeChat SDK auth, 4 uses the
        // installed app or else the second web page, and any other value finishes at once.
        switch (this.eventId) {
            case 1:
                LoginController.getInstance().thirdLoginInProgress = true;
                reportLogin(AppConstants.LOG_PREFIX + (AppConstants.LOGIN_CODE_BASE + 3), "LoginActivity.QQ weibo login entered", "visitor_clickQQLogin");
                this.loginType = LoginType.QQ_WEIBO;
                Intent intent3 = new Intent(this.activityInstance, TheThirdPartLoginWebPage.class);
                intent3.putExtra("URL", com.obletec.config.UrlConfig.thirdPartyLoginType1Url);
                intent3.putExtra("login_type", "1");
                // Uses request code 0; onActivityResult treats resultCode 20 as a finished page
                // with a result extra, and -20 or 0 as a close.
                startActivityForResult(intent3, 0);
                break;
            case 2:
                LoginController.getInstance().thirdLoginInProgress = true;
                EventTracker.trackEvent(this.activityInstance, "visitor_clickWeixinLogin");
                this.loginType = LoginType.WEIXIN;
                // The API object is built once per activity and dropped in onDestroy.
                if (this.wxApi == null) {
                    this.wxApi = WXAPIFactory.createWXAPI(this.activityInstance, "YOUR_WECHAT_APP_ID", true);
                }
                if (!this.wxApi.isWXAppInstalled()) {
                    // Without the app installed, the activity closes with no toast and no
                    // LoginController notice.
                    finish();
                } else if (this.wxApi.isWXAppSupportAPI() || this.activityInstance == null) {
                    // Requests the user-info scope; ThirdLoginHandler2 gets an empty message 500
                    // ms after the request is sent.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "com.renvilia.reader.ui";
                    this.wxApi.sendReq(req);
                    new ThirdLoginHandler2(this).sendEmptyMessageDelayed(0, 500L);
                } else {
                    showToast(this.activityInstance.getResources().getString(R.string.wx_not_support_api));
                    finish();
                }
                break;
            case 4:
                LoginController.getInstance().thirdLoginInProgress = true;
                reportLogin(AppConstants.LOG_PREFIX + (AppConstants.LOGIN_CODE_BASE + 4), "LoginActivity.sina weibo login entered", "visitor_clickWeiboLogin");
                AlipayHelper.getInstance();
                // The package check chooses between app-based authorization (SINA_APP, loginType
                // 4) and the web page (SINA_WEB, loginType 2).
                if (AlipayHelper.isAppInstalled(this.activityInstance, "com.sina.weibo")) {
                    this.loginType = LoginType.SINA_APP;
                    this.webView = new AdvancedWebView(this);
                    this.webView.resumeTimers();
                    this.weiboAuthHelper = new WeiboAuthHelper(this.activityInstance);
                    // uiHandler is handed over here; onActivityResult also forwards every activity
                    // result to this helper.
                    this.weiboAuthHelper.authorize(this.uiHandler);
                    break;
                } else {
                    this.loginType = LoginType.SINA_WEB;

                    Intent webIntent = new Intent(this.activityInstance, TheThirdPartLoginWebPage.class);
                    webIntent.putExtra("URL", com.obletec.config.UrlConfig.thirdPartyLoginType2Url);
                    startActivityForResult(webIntent, 0);
                    break;
                }

            default:
                finishLogin(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        StringBuilder sb = new StringBuilder("onActivityResult requestCode: ");
        sb.append(requestCode);
        sb.append(",");
        sb.append("resultCode: ");
        sb.append(resultCode);
        sb.append(",");
        sb.append("data: ");
        sb.append(intent);
        // Upgrade-dialog answers come first: reminder closes without success, skip applies the
        // login and finishes with success, and failed finishes with success without applying it.
        if (resultCode == UpgradeDialog.typeReminder) {
            finishLogin(false);
        } else if (resultCode == UpgradeDialog.typeSkip) {
            onLoginSucceeded();
            finishLogin(true);
        } else if (resultCode == UpgradeDialog.typeFailed) {
            finishLogin(true);
        } else if (resultCode == 20) {

            reportLogin(AppConstants.LOG_PREFIX + (AppConstants.LOGIN_CODE_BASE + 5), "LoginActivity.onActivityResult() get tpToken success! tpToken=" + ReaderSettings.getTpToken(), "");
            // Result 20 comes from the web login page, and its result extra picks the path.
            String stringExtra = intent.getStringExtra("result");
            // A missing or empty result, or any value other than 0, 1 or 2, goes on to a token
            // login behind the loading dialog. For example, "7" takes the final else; 0, 1 and 2
            // each show their own timeout or auth-failure toast and close.
            if (stringExtra == null || stringExtra.equals("")) {
                showLoadingDialog();
                Handler.Callback callback = this.handlerCallback;

                LoginController.getInstance().loginWithTpToken(callback);
            } else if (stringExtra.equals("0")) {
                ToastUtils.show(this, getString(R.string.tp_login_timeout));
                finishLogin(false);
            } else if (stringExtra.equals("1")) {
                ToastUtils.show(this, getString(R.string.tp_login_qq_auth_failed));
                finishLogin(false);
            } else if (stringExtra.equals("2")) {
                ToastUtils.show(this, getString(R.string.tp_login_sina_auth_failed));
                finishLogin(false);
            }  else {
                showLoadingDialog();
                Handler.Callback callback = this.handlerCallback;

                LoginController.getInstance().loginWithTpToken(callback);
            }
        } else if (resultCode == -20) {
            finishLogin(false);
        } else if (resultCode == 0) {
            finishLogin(false);
        }
        // After the platform's handling, every result also goes to weiboAuthHelper when it exists,
        // including results already handled above.
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.weiboAuthHelper != null) {
            this.weiboAuthHelper.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    final void showToast(String message) {
        // The message is dropped once onDestroy has cleared activityInstance.
        if (this.activityInstance != null) {
            ToastUtils.show(this.activityInstance, message);
        }
    }

    private void reportLogin(String logCode, String message, String event) {
        // Each part is optional: the error report needs both logCode and message to be non-empty,
        // and the tracked event needs its own name. Nothing is sent after onDestroy.
        if (this.activityInstance != null) {
            if (!TextUtils.isEmpty(logCode) && !TextUtils.isEmpty(message)) {
                ErrorReporter.getInstance().report(new TrackEvent("Service", logCode), message);
            }
            if (!TextUtils.isEmpty(event)) {
                EventTracker.trackEvent(this.activityInstance, event);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that results arriving from now on are ignored by handleLoginResult,
        // showToast and reportLogin.
        if (this.activityInstance != null) {
            this.activityInstance = null;
        }
        if (this.loginReceiver != null) {
            unregisterReceiver(this.loginReceiver);
            this.loginReceiver = null;
        }
        if (this.weiboAuthHelper != null) {
            this.weiboAuthHelper.release();
            this.weiboAuthHelper = null;
        }
        if (this.handlerCallback != null) {
            this.handlerCallback = null;
        }
        // The dialog is torn down only while it is still added; its dismiss listener is removed
        // first, so the dismissal does not call ThirdLoginDialogListener.
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isAdded()) {
                this.loadingDialog.setDismissListener(null);
                this.loadingDialog.cancelAndDismiss();
                this.loadingDialog.onDestroy();
            }
            this.loadingDialog = null;
        }
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }
        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacksAndMessages(null);
            this.delayHandler = null;
        }
        if (this.wxApi != null) {
            this.wxApi = null;
        }
        int i = this.loginType;
        if (i != 0) {
            this.loginType = 0;
        }
        if (this.regCallback != null) {
            this.regCallback = null;
        }
        // Cancels outstanding requests tagged 122 and resets the shared login helpers, so a later
        // login screen starts with no leftover requests or login state.
        RequestManager.getInstance();
        RequestManager.cancelAll(Integer.valueOf(122));
        LoginHelper.reset();
        LoginController.getInstance().release();
        if (this.webView != null) {
            this.webView.pauseTimers();
            this.webView.onDestroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    /** Leaves the third-party login without a result (timeout, failure, cancel). */
    static void closeLoginFlow(ThirdLoginActivity activity) {
        activity.finishLogin(false);
    }

    /** Fetches the third-party head image into the image cache. */
    static void loadHeadImage(String url) {
        downloadImage(url);
    }

    /** Logs in again with the third-party token, as after a registration. */
    final void loginWithThirdPartyToken() {
        LoginController.getInstance().loginWithTpToken(this.handlerCallback);
    }

    final void dismissLoadingDialog() {
        // Unlike the replacement step in showLoadingDialog, this also nulls the field; the
        // listener is detached first so the dismissal does not reach ThirdLoginDialogListener.
        if (this.loadingDialog != null) {
            this.loadingDialog.setDismissListener(null);
            this.loadingDialog.cancelAndDismiss();
            this.loadingDialog = null;
        }
    }

    private void finishLogin(boolean z) {
        // Only a successful end notifies LoginController; both kinds of end close the activity,
        // which leads to onDestroy and its teardown.
        if (z) {
            LoginController.getInstance().notifyLoginFinished();
        }
        if (this != null) {
            finish();
        }
    }

    /**
     * Values stored in loginType. They differ from the eventId that selects them: eventId 2 sets
     * WEIXIN (3), and eventId 4 sets SINA_APP (4) or SINA_WEB (2).
     */
    private static final class LoginType {
        protected LoginType() {
        }

        public static final int QQ_WEIBO = 1;
        public static final int SINA_APP = 4;
        public static final int SINA_WEB = 2;
        public static final int WEIXIN = 3;
        private static final int[] values = {QQ_WEIBO, SINA_WEB, WEIXIN, SINA_APP};
    }

    public final void showLoadingDialog() {
        // Skipped once the activity is finishing or destroyed. An existing dialog is cancelled
        // before the new one replaces it, and commitAllowingStateLoss lets the add go through even
        // after the state has been saved.
        if (this.activityInstance != null && !this.activityInstance.isFinishing()) {
            if (this.loadingDialog != null) {
                this.loadingDialog.setDismissListener(null);
                this.loadingDialog.cancelAndDismiss();
            }
            this.loadingDialog = new AlertDialogForLogin(this.delayHandler);
            if (!this.loadingDialog.isAdded()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(this.loadingDialog, "loading");
                transaction.commitAllowingStateLoss();
            }
            // The listener is attached after the add, and dismissLoadingDialog and onDestroy
            // remove it before they cancel.
            this.loadingDialog.setDismissListener(new ThirdLoginDialogListener(this));
        }
    }

    private void showUpgradeDialog(int i) {
        // Does nothing while an upgrade dialog is flagged as shown; otherwise the dialog type is
        // also the request code, 1 or 2 from handleLoginResult.
        if (!CMActivity.isUpgradeDialogShown) {
            Intent intent = new Intent(this, UpgradeDialog.class);
            intent.putExtra(UpgradeDialog.dialogTypeKey, i);
            startActivityForResult(intent, i);
        }
    }

    final void onLoginSucceeded() {
        // Resets the login settings, then refreshes the bookshelf and login info, so the login
        // type stored next is the fresh one. Everything is saved before the callback runs, and the
        // refresh broadcast goes out last.
        ReaderSettings.resetLoginState();
        BookshelfManager.getInstance().update(-1);
        LoginHelper4.reloadLoginInfo();
        ReaderSettings.setLoginType(LoginHelper4.getLoginType());
        ReaderSettings.setLoginFlag(false);
        ReaderSettings.setStatusCode("0");
        ReaderSettings.save();
        LoginCallback loginCallback = LoginController.getInstance().getLoginCallback();
        // If a callback is registered, execute runs before onLoginSuccess.
        if (loginCallback != null) {
            loginCallback.execute();
            loginCallback.onLoginSuccess();
        }
        if (this.needsPasswordChange) {
            ToastUtils.show(this, getString(R.string.wlan_login_change_password), 1);
        }
        sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui"));
    }

    final void trackStatistic(String event, String value) {
        EventTracker.getInstance();
        EventTracker.onEvent(this, event, value);
    }

    public class ThirdLoginBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread for each matching broadcast. No extras ends the login without
         * success; otherwise the extras become the parameters of the same registration request
         * that sendRegisterRequest sends, shown behind a loading dialog.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String tag = ThirdLoginActivity.this.logTag;
            StringBuilder stringBuilder = new StringBuilder("ThirdLoginBroadcastReceiver onReceive bundle:");
            stringBuilder.append(extras);
            if (extras == null) {
                ThirdLoginActivity.this.finishLogin(false);
            } else {
                ThirdLoginActivity.this.showLoadingDialog();
                if (ThirdLoginActivity.this.regCallback == null) {
                    ThirdLoginActivity.this.regCallback = new ThirdLoginResultCallback(ThirdLoginActivity.this);
                }
                com.obletec.bplusc.presenter.login.LoginRequest login = new com.obletec.bplusc.presenter.login.LoginRequest(ThirdLoginActivity.this.regCallback, RegUserByThirdPartyRsp.class);
                login.sendRequest(extras);
            }
        }
    }
}
