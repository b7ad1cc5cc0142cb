/*
 * Singleton that runs login before a chosen destination opens. Callers set a destination, and
 * maybe an intent or a Refreshable, through setIntentAndDestination, loginWithCallback or
 * onNewIntent. dispatchLoadingStatus then proceeds at once if already authenticated; otherwise it
 * shows the login fragment and starts auto-login with handlerCallback. While loadingStatus is 0,
 * results are only recorded as codes for the next dispatch to replay; otherwise they act at once
 * through startIntentActivity or an upgrade dialog. The class also uploads device details and the
 * push client id, and requests server config keys.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.activeinfo.ActiveAppInfoManager;
import com.obletec.bplusc.login.AlertDialogForLogin;
import com.obletec.bplusc.login.AutoLoginManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginDialogHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.SaveAoiTokenPresenter;
import com.obletec.bplusc.presenter.UploadTerminalInfoPresenter;
import com.obletec.bplusc.presenter.model.TerminalInfo;
import com.obletec.bplusc.presenter.model.UploadTerminalInfoRsp;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.common.presenter.GetDescriptionsPresenter;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.model.GetDescriptionParameter;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.net.Refreshable;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.track.CMTrackLog;
import com.igexin.sdk.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LocalLoginUtil {

    /**
     * Created lazily by getInstance or getInstanceCompat and reset to null by release, so the next
     * access builds a fresh object with new handlers and presenters.
     */
    static LocalLoginUtil instance;

    /**
     * Static flag written through setUserPermissionPending and cleared by cancelLogin.
     */
    static boolean userPermissionPending;
    private final String tag = "LocalLoginUtil";
    List<GetDescriptionParameter> descriptionParams;
    /**
     * Type kept when the disabled upgrade switch holds a dialog back, so resumeUpgradeDialog can
     * show the same type later; upgradeDialogPending marks that such a dialog is owed.
     */
    private int upgradeDialogType;
    private boolean upgradeDialogPending;
    public boolean initialized = true;
    private GetDescriptionsPresenter descriptionsPresenter;
    LoginManager2 loginHelper;
    /**
     * Target for startIntentActivity: 1 refreshes the main screen if its data is not loaded, 2
     * starts the stored intent, 5 notifies the main screen's login target, and 6 always refreshes.
     * Every case except 2 with an intent then also runs the pending Refreshable check, which is
     * all that 3 does.
     */
    private int loginSuccessDestination;
    /**
     * -1 means idle, so results act at once. 0 means results are only recorded: 1 authenticated, 2
     * upgrade, 3 authenticated with upgrade, 4 platform upgrade. dispatchLoadingStatus replays
     * them, and startIntentActivity resets the value to -1.
     */
    int loadingStatus = -1;

    /** 加载框 */
    private TimeoutDialogManager loadingDialog;
    /**
     * Login fragment created by showLoadingDialog. It is separate from loadingDialog, the
     * TimeoutDialogManager that showLoginDialog creates and isLoadingDialogShowing checks.
     */
    AlertDialogForLogin loginDialog;

    public static void setUserPermissionPending(boolean pending) {
        userPermissionPending = pending;
    }

    Handler.Callback handlerCallback;
    Handler mainHandler;
    Intent intent;
    Refreshable pendingCallback;
    public final String needUserPermissionKey = "needUserPermission";
    public RequestCallback presenterListener;
    public SaveAoiTokenPresenter authPresenter;
    private UploadTerminalInfoPresenter uploadPresenter;
    private HashMap<String, String> configMap = new HashMap<String, String>();
    LoginCallback loginCallback;
    Bundle extras;

    // 状态为0时只记录状态, 由 dispatchLoadingStatus 稍后处理
    static void onUpgradeRequired(LocalLoginUtil util) {
        // With any nonzero status, the login UI is torn down first and then the type 1 upgrade
        // dialog opens.
        if (util.loadingStatus != 0) {
            util.cancelLogin();
            util.showUpgradeDialog(1);
        } else {
            util.loadingStatus = 2;
        }
    }

    static void onAuthenticatedUpgradeRequired(LocalLoginUtil util) {
        // Unless recording, the success path runs first, which may already start the destination,
        // and then the type 2 upgrade dialog opens.
        if (util.loadingStatus != 0) {
            util.onAuthenticateSuccess();
            util.showUpgradeDialog(2);
        } else {
            util.loadingStatus = 3;
        }
    }

    static void onPlatformUpgradeRequired(LocalLoginUtil util) {
        // The platform upgrade dialog opens on the top activity with mainHandler, and is skipped
        // when no activity is current.
        if (util.loadingStatus != 0) {
            util.cancelLogin();
            ActivityStack.getInstance();
            if (ActivityStack.getCurrentActivity() != null) {
                ActivityStack.getInstance();
                LoginDialogHelper.showPlatformUpgradeDialog(ActivityStack.getCurrentActivity(), util.mainHandler);
            }
        } else {
            util.loadingStatus = 4;
        }
    }

    /**
     * Drops handlerCallback, destroys both presenters, and releases the active-app info manager
     * and the login manager tied to the top activity before clearing instance. Afterwards,
     * requestPublicConfig and requestUserPreference do nothing on an old reference, because
     * descriptionsPresenter is null.
     */
    public void release() {
        this.handlerCallback = null;
        this.initialized = true;
        if (this.descriptionsPresenter != null) {
            this.descriptionsPresenter.destroy();
            this.descriptionsPresenter = null;
        }
        if (this.uploadPresenter != null) {
            this.uploadPresenter.destroy();
            this.uploadPresenter = null;
        }
        com.obletec.bplusc.appcore.AppConfig.getAppContext();
        ActiveAppInfoManager.getInstance().release();
        if (instance != null) {
            ActivityStack.getInstance();
            CMActivity activity = ActivityStack.getCurrentActivity();
            LoginManager2.getInstance(activity).release();
            instance.loginHelper = null;
            instance.pendingCallback = null;
        }
        instance = null;
    }

    final void startIntentActivity() {
        new StringBuilder("startIntentActivity, mLoginSuccessDestinate = ").append(this.loginSuccessDestination);
        // Reset first so that results arriving after this point act at once. Destinations 5 and 6
        // need LocalMainActivity's instance to exist.
        this.loadingStatus = -1;
        if (this.loginSuccessDestination == 1) {
            // Destination 1 refreshes only when the main screen exists and has no data yet;
            // offline it shows the offline state instead.
            if ((LocalMainActivity.getInstance() != null) && (!LocalMainActivity.getInstance().isDataLoaded())) {
                if (NetworkMonitor.getInstance().isConnected()) {
                    LocalMainActivity.getInstance().refreshData(true);
                } else {
                    LocalMainActivity.getInstance().showOfflineState();
                }
            }
        } else if (this.loginSuccessDestination == 6) {
            LocalMainActivity.getInstance().refreshData(true);
        } else if (this.loginSuccessDestination == 5) {
            LocalMainActivity localMainActivity = LocalMainActivity.getInstance();
            if (localMainActivity.loginTarget != null) {
                localMainActivity.loginTarget.onLoginSuccess();
            }
        } else if ((this.loginSuccessDestination == 2) && (this.intent != null)) {
            // With a needUserPermission extra, a full login with loginCallback runs instead of the
            // intent. Every branch below returns, so the Refreshable check at the end is skipped.
            if (this.intent.getBooleanExtra("needUserPermission", false)) {
                LoginManager.requireLogin(null, this.loginCallback);
                return;
            }
            // This activity starts for result with request code 37 from the top activity, and then
            // the login UI is cancelled.
            if (this.intent.getComponent().getClassName().contains("RecentlyReadMoreActivity")) {
                ActivityStack.getInstance();
                CMActivity activity = ActivityStack.getCurrentActivity();
                activity.startActivityForResult(this.intent, 37);
                cancelLogin();
                return;
            }
            // Without jump_upgrade, the login UI is torn down and the intent starts from the top
            // activity, or from the main activity when the stack is empty; a failed start is only
            // logged. With jump_upgrade, the intent is not started and only the wakeup state is
            // reset.
            if (!this.intent.getBooleanExtra("jump_upgrade", false)) {
                try {
                    cancelLogin();
                    ActivityStack.getInstance();
                    if (ActivityStack.getCurrentActivity() != null) {
                        ActivityStack.getInstance();
                        CMActivity activity = ActivityStack.getCurrentActivity();
                        activity.startActivity(this.intent);
                        return;
                    }
                    LocalMainActivity.getInstance().startActivity(this.intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            SMS_wakeup.reset();
            return;
        }
        // Once logged in, the held Refreshable runs and is dropped. If not logged in, a full login
        // is requested and the Refreshable stays for the next pass.
        if (this.pendingCallback != null) {
            if (!LoginManager2.isLoggedIn()) {
                LoginManager.requireLogin(null, this.loginCallback);
            } else {
                this.pendingCallback.refresh();
                this.pendingCallback = null;
            }
        }
    }

    /**
     * Offline, only the wakeup state is reset and no login starts, though the intent is still
     * stored. Online, a non-null intent selects destination 2 and a null one destination 1, and
     * then the state is dispatched.
     */
    public final void onNewIntent(Intent intent) {
        this.intent = intent;
        this.loadingStatus = -1;
        if (!NetworkMonitor.getInstance().isConnected()) {
            SMS_wakeup.reset();
        } else {
            if (this.intent != null) {
                this.loginSuccessDestination = 2;
            } else if (NetworkMonitor.getInstance().isConnected()) {
                this.loginSuccessDestination = 1;
            }
            setIntentAndDestination(this.intent, this.loginSuccessDestination);
        }
    }

    /**
     * Clears any pending Refreshable, so an earlier loginWithCallback request will not run, and
     * then acts on the current loading state.
     */
    public final void setIntentAndDestination(Intent intent, int destination) {
        this.intent = intent;
        this.loginSuccessDestination = destination;
        this.pendingCallback = null;
        dispatchLoadingStatus();
    }

    /**
     * Destination 3 with no intent, so after authentication startIntentActivity reaches only the
     * Refreshable branch.
     */
    public final void loginWithCallback(Refreshable callback) {
        this.pendingCallback = callback;
        this.loginSuccessDestination = 3;
        this.intent = null;
        dispatchLoadingStatus();
    }

    /**
     * For -1: if authenticated, go to the destination; otherwise show the login fragment when the
     * loading dialog is not up, and try auto-login. For 0: return to -1 and only ensure the
     * dialog, without a login attempt. Statuses 1 to 4 replay a recorded result after dismissing
     * the loading dialog: 1 goes to the destination, 2 and 3 open upgrade dialogs of type 1 and 2,
     * and 4 opens the platform upgrade dialog. Other values do nothing.
     */
    private void dispatchLoadingStatus() {
        new StringBuilder("mLoadingStatus = ").append(this.loadingStatus);
        Handler.Callback callback;
        switch (this.loadingStatus) {
        case -1:
            if (LoginManager2.isAuthenticated()) {
                startIntentActivity();
            } else {
                if (!isLoadingDialogShowing()) {
                    showLoadingDialog();
                    callback = this.handlerCallback;
                    AutoLoginManager.getInstance().tryAutoLogin(callback);
                } else {
                    callback = this.handlerCallback;
                    AutoLoginManager.getInstance().tryAutoLogin(callback);
                }
            }
            return;
        case 0:
            this.loadingStatus = -1;
            if (!isLoadingDialogShowing()) {
                showLoadingDialog();
            }
            break;
        case 1:
            dismissLoadingDialog();
            startIntentActivity();
            break;
        case 2:
            dismissLoadingDialog();
            showUpgradeDialog(1);
            break;
        case 3:
            dismissLoadingDialog();
            showUpgradeDialog(2);
            break;
        case 4:
            dismissLoadingDialog();
            ActivityStack.getInstance();
            if (ActivityStack.getCurrentActivity() != null) {
                ActivityStack.getInstance();
                CMActivity activity = ActivityStack.getCurrentActivity();
                LoginDialogHelper.showPlatformUpgradeDialog(activity, this.mainHandler);
            }
            break;
        }
    }

    /**
     * Returns to idle and retries auto-login without showing any dialog.
     */
    public final void cancelLoading() {
        this.loadingStatus = -1;
        Handler.Callback callback = this.handlerCallback;
        AutoLoginManager.getInstance().tryAutoLogin(callback);
    }

    public final Handler.Callback getHandlerCallback() {
        return this.handlerCallback;
    }

    /**
     * Setting 0 switches to recording: the static upgrade handlers and onAuthenticateSuccess then
     * store their result instead of acting.
     */
    public final void setLoadingStatus(int status) {
        this.loadingStatus = status;
    }

    /**
     * The fragment is flagged dismissed before it is cancelled. A RuntimeException from any step
     * is logged and swallowed, so the steps after it are skipped.
     */
    public final void cancelLogin() {
        userPermissionPending = false;
        try {

            if (this.loginDialog != null) {
                this.loginDialog.setDismissed(true);
                this.loginDialog.cancelAndDismiss();
                this.loginDialog = null;
            }
            dismissLoadingDialog();
            SMS_wakeup.reset();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only flags the login fragment as dismissed; unlike cancelLogin, it neither cancels nor drops
     * it.
     */
    public final void hideLoginDialog() {
        if (this.loginDialog != null) {
            this.loginDialog.setDismissed(true);
        }
    }

    /**
     * Runs only while LocalMainActivity exists. It sends one TerminalInfo with the msisdn header
     * through a new upload presenter, and singleThread applies to that request only. It then sends
     * the push client id as the token, with the msisdn, through a new SaveAoiTokenPresenter that
     * is always single-threaded; both presenters report to presenterListener.
     */
    public final void uploadTerminalInfo(boolean singleThread) {
        StringBuilder builder = new StringBuilder("MIEI:");
        DeviceInfo.getInstance();
        builder.append(DeviceInfo.getDeviceId());
        if (LocalMainActivity.getInstance() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            LocalMainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            ArrayList<TerminalInfo> settingsList = new ArrayList<TerminalInfo>();
            TerminalInfo info = new TerminalInfo();
            info.setScreenHeight(String.valueOf(height));
            info.setScreenWidth(String.valueOf(width));
            // Height comes first: a 1080 by 1920 portrait screen gives "1920*1080".
            info.setResolution(height + "*" + width);
            info.setUserAgent(AppConfig.buildUserAgent());
            info.setChannelCode(AppConfig.getChannelId());
            DeviceInfo.getInstance();
            info.setImei(DeviceInfo.getDeviceId());
            info.setRmsSize(com.obletec.bplusc.appcore.AppConfig.getTotalMemorySize());
            DeviceInfo.getInstance();
            info.setImsi(DeviceInfo.getImsi());
            info.setBrand(Build.MANUFACTURER);
            info.setModel(Build.MODEL);
            info.setOs("Android");
            info.setUserAgent(AppConfig.buildUserAgent());
            info.setOsVersion(Build.VERSION.RELEASE);
            try {
                // The list receives a clone of info; if cloning fails, this is logged and the list
                // is sent empty.
                settingsList.add((TerminalInfo) info.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            uploadPresenter = new UploadTerminalInfoPresenter(presenterListener, UploadTerminalInfoRsp.class);
            Bundle requestBundle = new Bundle();
            requestBundle.putSerializable("terminalInfo", settingsList);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("x-obletec-msisdn", LoginManager2.getMsisdn());
            requestBundle.putSerializable("hesders", headers);
            uploadPresenter.setIsSignleThread(singleThread);
            uploadPresenter.sendRequest(requestBundle);

            Context applicationContext = NetworkConfig.getContext();
            AppPreferences.getUserId();
            // The stored id wins. Only an empty stored id leads to asking the push SDK, and a
            // non-empty answer is saved for next time.
            String storedCid = AppPreferences.getGexinCid();
            String cid = storedCid;
            if (TextUtils.isEmpty(cid)) {
                cid = PushManager.getInstance().getClientid(applicationContext);
                if (TextUtils.isEmpty(cid)) {
                    cid = storedCid;
                }
                if (!TextUtils.isEmpty(cid)) {
                    AppPreferences.setGexinCid(cid);
                }
            }

            new StringBuilder("AUTHENTICATE ").append(LoginManager2.isAuthenticated() ? "PASS" : "NOT PASS");
            new GexinMessageHandler(this, applicationContext);
            authPresenter = new SaveAoiTokenPresenter(presenterListener);
            Bundle authBundle = new Bundle();
            // An id still empty after the lookup is replaced by a fixed fallback token before
            // sending.
            if (TextUtils.isEmpty(cid)) {
                cid = "00000000000000000000000000000000";
            }
            authBundle.putString("token", cid);
            com.neusoft.track.util.PhoneInfo.init(applicationContext);
            authBundle.putString("msisdn", com.neusoft.track.util.PhoneInfo.getMsisdn());
            authPresenter.setIsSignleThread(true);
            authPresenter.sendRequest(authBundle);
            // A tracking event named from return-code constants, with the user id and stored
            // client id, is logged only when a login account exists and the tracker is available.
            if (!StringUtils2.isEmpty(cid) && !TextUtils.isEmpty(LoginManager2.getLoginAccount())) {
                String eventName = ReturnCodes.code06 + (ReturnCodes.rangeStart1 + 1);
                String message = "Type =2 UID = " + AppPreferences.getUserId() + " CID = " + AppPreferences.getGexinCid();
                if (CMTrackLog.getInstance() != null) {
                    CMTrackLog.getInstance().logInfoEvent(new TrackEvent("Service", eventName), message);
                }
            }
        }
    }

    /**
     * 这里是鉴权成功处理登录流程的方法
     */
    final void onAuthenticateSuccess() {
        new StringBuilder("authenticateSuccess, mLoadingStatus = ").append(this.loadingStatus);
        // While recording, success is stored as 1. Otherwise the login UI is cancelled unless the
        // intent's isPushInf extra is true, and then the destination starts; with no intent, the
        // login UI is left as it is.
        if (this.loadingStatus == 0) {
            this.loadingStatus = 1;
        } else {
            if (intent != null && !intent.getBooleanExtra("isPushInf", false)) {
                cancelLogin();
            }
            startIntentActivity();
        }
    }

    /**
     * Used when the user chooses to upgrade, so neither the intent nor the callback starts
     * afterwards.
     */
    final void clearPending() {
        this.intent = null;
        if (pendingCallback != null) {
            pendingCallback = null;
        }
    }

    public final void showLoginDialog(Context context, Intent newIntent) {
        this.intent = newIntent;
        // Offline, the offline dialog opens on the given context. Online, a non-cancelable dialog
        // with a DialogCallback shows the network message, and then destination 2 is dispatched.
        if (!NetworkMonitor.getInstance().isConnected()) {
            showOfflineDialog(context);
        } else {
            loadingDialog = new TimeoutDialogManager(context, false);
            loadingDialog.setMessage(context.getString(com.obletec.web.R.string.alert_connect_netwrok));
            loadingDialog.getDialog().setCancelable(false);
            loadingDialog.setCallback(new DialogCallback(this));
            loadingDialog.show();
            setIntentAndDestination(this.intent, 2);
        }
    }

    /** The offline dialog, over the screen on top: retry or cancel, with links to the settings. */
    final void showOfflineDialog() {
        ActivityStack.getInstance();
        CMActivity activity = ActivityStack.getCurrentActivity();
        // With no top activity, no dialog is shown.
        if (activity != null) {
            showOfflineDialog(activity);
        }
    }

    /** Offline: a retry/cancel dialog with links to the network settings. */
    final void showOfflineDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dns_dialog_content, null);
        TextView alertText = (TextView) contentView.findViewById(R.id.alert_offline_text);
        alertText.setText(new SpannableString(context.getString(com.obletec.web.R.string.login_fail_text1)));
        alertText.setMovementMethod(LinkMovementMethod.getInstance());
        TextView dnsText = (TextView) contentView.findViewById(R.id.alert_dns_text);
        dnsText.setVisibility(View.VISIBLE);
        SpannableString str = new SpannableString(context.getString(com.obletec.web.R.string.login_fail_text2));
        // Characters 5 to 8 of login_fail_text2 become a link. The text needs at least 9
        // characters, or setSpan throws.
        str.setSpan(new SettingsLinkSpan(context), 5, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        dnsText.setText(str);
        dnsText.setMovementMethod(LinkMovementMethod.getInstance());
        TextView titleText = (TextView) contentView.findViewById(R.id.alert_offline_title_text);

        if (alertText != null) {
            alertText.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.content_text_color));
        }
        if (dnsText != null) {
            dnsText.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.content_text_color));
        }
        if (titleText != null) {
            titleText.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.content_text_color));
        }

        ConfirmClickListener confirmClickListener = new ConfirmClickListener(this);
        CancelClickListener cancelClickListener = new CancelClickListener(this);
        NonCancelableDialogListener cancelableListener = new NonCancelableDialogListener(this);
        CommonDialogs.showTwoButtonViewDialog(context, contentView, context.getString(com.obletec.web.R.string.button_retry),
                context.getString(com.obletec.web.R.string.button_cancel), confirmClickListener, cancelClickListener, cancelableListener);
    }

    /**
     * Link span for the offline dialog. A click from the alert_offline_text view opens airplane
     * mode settings, and from any other view the wireless settings. It draws in the link color
     * without an underline.
     */
    @NBSInstrumented
    static class SettingsLinkSpan extends ClickableSpan {
        private Context context;

        public SettingsLinkSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            if (view.getId() == R.id.alert_offline_text) {
                this.context.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
            } else {
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                this.context.startActivity(intent);
            }
            NBSEventTraceEngine.onClickEventExit();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.offline_dns_dialog_link_color));
            ds.setUnderlineText(false);
        }
    }

    final void dismissLoadingDialog() {
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * 判断加载框是否显示
     */
    private boolean isLoadingDialogShowing() {
        return (this.loadingDialog != null) && (this.loadingDialog.isShowing());
    }

    public final String getConfig(String key) {
        // Strips a fixed-length prefix: 7 characters for the magazine news key and 5 for every
        // other key. For example, "abcde123" under another key returns "123". A value shorter than
        // its cut throws inside the try and yields "", as does a missing key.
        if (this.configMap.get(key) != null) {
            try {
                if ("pub_subscription_magazine_news_id".equals(key)) {
                    return this.configMap.get(key).substring(7);
                }
                return this.configMap.get(key).substring(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 弹出升级对话框
     * 
     * @param type
     */
    final void showUpgradeDialog(int type) {
        // Starts UpgradeDialog for result, with type as both the extra and the request code.
        // Nothing happens and type is not kept when no activity is on top, and nothing happens
        // when an upgrade dialog is already shown.
        ActivityStack.getInstance();
        CMActivity currActivity = ActivityStack.getCurrentActivity();
        if (currActivity != null) {
            upgradeDialogType = type;
            if (!CMActivity.isUpgradeDialogShown) {
                AppConfig appConfig = AppConfig.getInstance();
                if (!appConfig.getEnabled()) {
                    // 升级开关关闭时先记录, 由 resumeUpgradeDialog 再次弹出
                    upgradeDialogPending = true;
                    return;
                }
                upgradeDialogPending = false;
                Intent upgradeIntent = new Intent(currActivity, UpgradeDialog.class);
                upgradeIntent.putExtra(UpgradeDialog.EXTRA_UPGRADE_TYPE, type);
                ((Activity) currActivity).startActivityForResult(upgradeIntent, type);
            }
        }
    }

    /**
     * 恢复之前被延迟的升级弹框
     */
    public final void resumeUpgradeDialog() {
        // If the switch is still off, showUpgradeDialog holds the dialog back again.
        if (upgradeDialogPending) {
            showUpgradeDialog(upgradeDialogType);
        }
    }

    private LocalLoginUtil() {
        // The handlers and listeners bind back to this instance and must exist before initState,
        // because initState passes presenterListener to the descriptions presenter.
        this.mainHandler = new BookshelfMessageHandler(this, Looper.getMainLooper());
        this.handlerCallback = new LoginCallbackHandler(this);
        this.loginCallback = new AppStartLoginListener(this);
        this.presenterListener = new DescriptionRequestCallback(this);
        this.extras = new Bundle();
        initState();
    }

    public static LocalLoginUtil getInstance() {
        // Unsynchronized lazy creation; getInstanceCompat behaves the same and shares the same
        // field.
        if (instance == null) {
            instance = new LocalLoginUtil();
        }
        return instance;
    }

    public static LocalLoginUtil getInstanceCompat() {
        if (instance == null) {
            instance = new LocalLoginUtil();
        }
        return instance;
    }

    /**
     * 处理升级弹框的返回结果
     * 
     * @param result
     */
    public final void onUpgradeDialogResult(int result) {
        // RESULT_UPGRADE drops the pending intent and callback, RESULT_CONTINUE goes on to the
        // destination, and any other result leaves the state unchanged.
        if (result == UpgradeDialog.RESULT_UPGRADE) {
            clearPending();
        } else if (result == UpgradeDialog.RESULT_CONTINUE) {
            startIntentActivity();
        } else {
            int ignored = UpgradeDialog.RESULT_NONE;
        }
    }

    // 获取配置文件
    public final void requestPublicConfig() {

        // Does nothing after release, when the presenter is null. Otherwise it requests all listed
        // keys in one call with login-type and user-id headers, and the response goes to
        // presenterListener.
        if (descriptionsPresenter != null) {
            Bundle param = new Bundle();
            // 配置
            ArrayList<String> keys = new ArrayList<String>();
            keys.add("pub_subscription_magazine_news_id");
            keys.add("pub_rechargeable_bc_id");
            keys.add("pub_share_bc_page_id");
            keys.add("pub_subscription_bc_catalog_id");
            keys.add("pub_errorcode_tip_version");
            keys.add("pub_errorcode_tip_file_download_url");
            keys.add("pub_is_subscribe_relation");
            keys.add("pub_is_total_relation");
            keys.add("pub_favorite_bc_catalog_id");
            keys.add("pub_abc_bind_scene");
            keys.add("pub_third_party_bind_scene");
            keys.add("pub_second_mobile_bind_scene");
            keys.add("pub_email_bind_scene");
            keys.add("pub_free_chapter_num");
            keys.add("pub_obletec_big_picture_ad_platform_switch");
            keys.add("pub_obletec_information_flow_ad_platform_switch");
            keys.add("pub_android_active_minutes");
            keys.add("pub_client_msg_push_switch");
            keys.add("pub_reading_duration");
            keys.add("pub_client_user_preference");
            keys.add("pub_android_listent_book_player_url");
            keys.add("pub_audiobook_ending_audition_url");
            param.putStringArrayList("keys", keys);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("x-obletec-login-type", "4");
            headers.put("user-id", AppPreferences.getUserId());
            param.putSerializable("headers", headers);
            descriptionsPresenter.sendRequest(param);
        }
    }

    public final void requestUserPreference() {
        // Uses the same presenter for only the preference and push-switch keys. The request is
        // flagged isUserPreference and sent single-threaded, without the headers that
        // requestPublicConfig adds.
        if (descriptionsPresenter != null) {
            Bundle param = new Bundle();
            ArrayList<String> keys = new ArrayList<String>();
            keys.add("pub_client_user_preference");
            keys.add("pub_client_msg_push_switch");
            param.putStringArrayList("keys", keys);
            descriptionsPresenter.setBundleParamBoolean("isUserPreference", true);
            descriptionsPresenter.setIsSignleThread(true);
            descriptionsPresenter.sendRequest(param);
        }
    }

    private void initState() {
        // The default destination depends on connectivity at creation: 1 online, 3 offline.
        // LoginManager2 is initialized before its instance is fetched.
        this.loadingStatus = -1;
        this.initialized = true;
        if (NetworkMonitor.getInstance().isConnected()) {
            this.loginSuccessDestination = 1;
        } else {
            this.loginSuccessDestination = 3;
        }
        LoginManager2.init(NetworkConfig.getContext());
        this.loginHelper = LoginManager2.getInstance(com.obletec.bplusc.appcore.AppConfig.getAppContext());
        this.descriptionsPresenter = new GetDescriptionsPresenter(29, this.presenterListener, GetDescriptionsRsp.class);
    }

    public final void resetLoginDestination() {
        // Falls back to destination 3, so a later authentication runs only the Refreshable
        // handling.
        this.loginSuccessDestination = 3;
    }

    // 显示登录框
    public final void showLoadingDialog() {

        // Replaces any current login fragment: the old one is cancelled, and a new one bound to
        // mainHandler is added with a commit that tolerates state loss, so it can appear after the
        // activity saved its state. Nothing happens while the top activity is finishing, and any
        // exception clears loginDialog.
        try {
            ActivityStack.getInstance();
            CMActivity contextActivity = ActivityStack.getCurrentActivity();
            if ((contextActivity == null) || (!contextActivity.isFinishing())) {
                if (this.loginDialog != null) {
                    this.loginDialog.cancelAndDismiss();
                }
                this.loginDialog = new AlertDialogForLogin(this.mainHandler);
                this.loginDialog.setDismissed(false);
                if (!this.loginDialog.isAdded()) {
                    FragmentTransaction transaction = contextActivity.getSupportFragmentManager().beginTransaction();
                    transaction.add(this.loginDialog, "loading");
                    transaction.commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.loginDialog = null;
        }
    }

}
