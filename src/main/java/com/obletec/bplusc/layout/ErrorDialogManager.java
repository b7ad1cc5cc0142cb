/*
 * Turns server status codes and lost connectivity into recovery steps: re-login, session renewal,
 * an update check, a toast or a retry dialog. Callers register a ResendListener through
 * handleErrorStatus into the static callbacks list, and manageCallbacks later fires every pending
 * listener once and empties the list, either directly from handleErrorStatus or from
 * dispatchMessage, which sorts a result Message by its what code. The dialog flags and dialog
 * references are static and shared by every instance, while each instance keeps its own context
 * and the handlers that route results back to it.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginErrorHelper;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.model.CheckUpdateRsp;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErrorDialogManager {
    /**
     * Set only in the constructor to 406, so getErrorMessage and showErrorToast resolve to the
     * network-error text.
     */
    private int errorCode;
    /**
     * True only while the no-network dialog opened by handleErrorStatus is meant to be up;
     * dismissDialogs(null) reads it together with progressDialogShowing.
     */
    static boolean alertDialogShowing = false;
    static boolean progressDialogShowing = false;
    static TimeoutDialogManager alertDialog = null;
    static CommonReaderDialog commonDialog = null;
    Context context;
    /**
     * Created on the first registration and null until then, which is why every flush path checks
     * it first.
     */
    static List<ResendListener> callbacks;
    public ErrorDialogManager(Context pContext){
        this.context = pContext;
        errorCode = 406;
    }

    /**
     * Restarts the login so its result reaches the given manager's loginHandler.
     */
    static void onDialogClosed(ErrorDialogManager manager) {
        MiguLoginManager.getInstance().loginWithHandler(manager.loginHandler);
    }

    /**
     * Starts UpgradeDialog with the upgrade type and URL, skipped while CMActivity reports an
     * upgrade dialog already shown, so two never stack; without FLAG_ACTIVITY_NEW_TASK the
     * manager's context has to be one that can start activities directly.
     */
    static void showUpdateDialog(ErrorDialogManager manager, int upgradeType, String updateUrl) {
        if (!CMActivity.isUpgradeDialogShown) {
            Intent intent = new Intent(manager.context, UpgradeDialog.class);
            intent.putExtra(UpgradeDialog.dialogTypeKey, upgradeType);
            intent.putExtra("update_url", updateUrl);
            manager.context.startActivity(intent);
        }
    }

    /**
     * Fires every pending ResendListener with resendRequest(false) and empties the list.
     */
    static void invokeCallbacks() {
        manageCallbacks(false, null, false);
    }

    /**
     * Only resets the alert flag; the result is always false, so it tells callers nothing about
     * the earlier state.
     */
    static boolean clearDialogState() {
        alertDialogShowing = false;
        return false;
    }

    // 根据错误类型 返回错误信息
    private String getErrorMessage(int pErrorCode) {
        String errorMessage = "";
        // With no context given, the current activity from ActivityStack is used instead.
        if (context == null) {
            context = ActivityStack.getInstance().getCurrentActivity();
        }
        switch (pErrorCode) {
        case 401: {
            errorMessage = context.getString(R.string.error_dialog_msg_401);
            break;
        }
        case 406:
            if (context != null) {
                errorMessage = context.getString(R.string.network_error_hint);
            }
            break;
        case 600:
            errorMessage = context.getString(R.string.error_dialog_msg_600);
            break;
        default:
            // Unknown codes append the number to a generic text, e.g. 503 gives the
            // error_dialog_msg_other string followed by "503"; 401 and 600 have their own strings.
            errorMessage = context.getString(R.string.error_dialog_msg_other) + pErrorCode;
            break;
        }
        return errorMessage;
    }

    // context 不为空时销毁正在显示的dialog，否则返回是否有dialog显示
    public static boolean dismissDialogs(Context pContext) {
        new StringBuilder("AlertDialogShowing: ").append(alertDialogShowing);
        new StringBuilder("ProgressDialogShowing: ").append(progressDialogShowing);
        boolean isShown = false;
        // Dismissing here leaves alertDialogShowing and progressDialogShowing as they are and
        // returns false; only a call with a null context can report true.
        if (pContext != null) {
            // 销毁alertDialog
            if (null != alertDialog && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // 销毁commonDialog
            if (null != commonDialog && commonDialog.getDialog() != null && commonDialog.getDialog().isShowing()) {
                commonDialog.dismiss();
            }
        }
        else {
            if (alertDialogShowing || progressDialogShowing) {
                // 没有销毁,并且有dialog显示
                isShown = true;
            }
        }
        return isShown;
    }

    /**
     * The caller's listener is registered before any branch runs, so whichever branch flushes the
     * list also resends this caller's request; a null listener is not added, but the list is still
     * created. When online, statusCode must not be null, as its methods are called on it directly.
     */
    public final void handleErrorStatus(String statusCode, ResendListener pResendListener) {
        manageCallbacks(true, pResendListener, false);
        // Computed up front but used only by the no-network dialog below.
        String errMessage = getErrorMessage(errorCode);// 错误信息
        // 判断是否有网络
        if (NetworkMonitor.getInstance().isConnected()) { // 有网络
            // token 过期
            if (statusCode.equalsIgnoreCase("9002")
            		|| statusCode.equalsIgnoreCase("9003")
            		|| statusCode.equalsIgnoreCase("9011")) {

                CMTrackLog.getInstance().logInfoEvent(new TrackEvent("Service",
                        ReturnCodes.eventIdPrefix + (ReturnCodes.rangeStart1 + 14)),
                        "ErrorDialog.showDisconnectDialog(), token expired: status =" + statusCode);

                // Only last login types 2 and 5 are handled; for any other type nothing runs and
                // the registered listener stays pending until a later flush.
                int lastLoginType = AppPreferences.getLastLoginType();
                if (lastLoginType == 2) {
                    alertDialogShowing = false;
                    DeviceInfo deInfo = DeviceInfo.getInstance();
                    deInfo.storeImsi("");
                    // The login's result comes back through loginHandler.
                    MiguLoginManager.getInstance().loginWithHandler(loginHandler);
                }
                else if (lastLoginType == 5) {
                    alertDialogShowing = false;
                    MiguLoginManager.getInstance().showLoginPage();
                }

            }

            else if ("2005".equals(statusCode)) {
                alertDialogShowing = false;
                // A login type other than -1 plus a possible silent login sends the update check
                // without extra headers; otherwise the request carries the login-type header set
                // to "4". Either answer reaches requestCallback.
                int lastLoginType = LoginManager2.getInstance().getLoginType();
                if (lastLoginType != -1 &&
                        LoginManager2.getInstance().canSilentLogin()) {
                    CheckUpdatePresenter presenter = new CheckUpdatePresenter(requestCallback, CheckUpdateRsp.class);
                    presenter.sendRequest(null);
                }
                else {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    Bundle bundle = new Bundle();
                    headers.put("x-obletec-login-type", "4");
                    bundle.putSerializable("headers", headers);
                    CheckUpdatePresenter presenter = new CheckUpdatePresenter(requestCallback, CheckUpdateRsp.class);
                    presenter.sendRequest(bundle);
                }

            }
            else if ("6000".equals(statusCode)) {
                alertDialogShowing = false;
                int lastLoginType = AppPreferences.getLastLoginType();
                // For types 1, 2 and 6 the stored pay number, AES password and dynamic-password
                // flag are reset before the re-login; other types keep them.
                if (lastLoginType == 1
                        || lastLoginType == 2
                        || lastLoginType == 6) {
                    // 清空
                    AppPreferences.setPayMisdn(null);
                    AppPreferences.setAesPassword(null);
                    AppPreferences.setDymPwdLogin(false);
                }
                MiguLoginManager.getInstance().loginWithHandler(loginHandler);
            }
            // session 超时
            else if (statusCode.equalsIgnoreCase("7071")) {
                CMTrackLog.getInstance().logInfoEvent(new TrackEvent("Service",
                        ReturnCodes.eventIdPrefix + (ReturnCodes.rangeStart1 + 13)),
                        "ErrorDialog.showDisconnectDialog() session timeout: status =" + statusCode);
                // Marks the session invalid and timed out and sets relogin before
                // LoginHelper.login, whose progress comes back through callback.
                alertDialogShowing = false;
                LoginManager2.getLoginManager();
                LoginManager2.sessionValid = false;
                LoginManager2.getLoginManager().sessionTimedOut = true;
                LoginManager2.from(context).setRelogin(true);
                LoginHelper.login(true, callback);
            }
            else {
                // For any other status the toast shows and the list is flushed with false, but
                // only when listeners are pending; with none, nothing happens.
                if (callbacks != null) {
                    ToastUtil.showToastWithDuration(context, context.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                    manageCallbacks(false, null, false);
                }
            }
        }
        // 无网络
        else {
            // Offline, every status but 7071 just toasts and flushes; 7071 or a null status opens
            // the retry dialog instead.
            if (statusCode != null && !statusCode.equalsIgnoreCase("7071")) {
                ToastUtil.showToastWithDuration(context, context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                if (callbacks != null) {
                    manageCallbacks(false, null, false);
                }
            }
            else {
                // 设置按钮的提示语
                String confirmButtonLabel = context.getString(R.string.wlan_error_dialog_confirm_button);
                // Set before the dialog is built so that dismissDialogs(null) already reports it;
                // both dialog listeners receive this manager.
                alertDialogShowing = true;
                // 弹出对话框
                commonDialog = CommonDialogs.showTitledDialogWithListener(context, // 上下文
                        null, // 标题
                        errMessage, // 消息
                        confirmButtonLabel, // 确认按钮标签
                        new UpdateDialogClickListener(this), // 确认按钮监听器
                        new UpdateDialogCreatedListener(this));
            }
        }
    }

    // 显示错误提示
    public final void showErrorToast() {
        String toastContent = getErrorMessage(errorCode);
        ToastUtil.showToastWithDuration(context, toastContent, Toast.LENGTH_LONG);
    }

    /**
     * One synchronized method both registers and flushes, so a listener cannot be added while the
     * list is iterated from another thread. pIsTrigger is ignored when registering and handed
     * unchanged to each listener when flushing; the clear after the loop makes each registration
     * fire at most once.
     */
    static synchronized void manageCallbacks(boolean pRegister, ResendListener pCallback, boolean pIsTrigger) {
        if (pRegister) {
            if (callbacks == null) {
                callbacks = new ArrayList<ResendListener>();
            }
            if (null != pCallback) {
                callbacks.add(pCallback);
            }
            new StringBuilder("zxc addCallback  count = ").append(callbacks.size());
        }
        else {// trigger req
            new StringBuilder("zxc resendRequest  start count = ").append(callbacks == null ? 0 : callbacks.size());
            if (callbacks != null) {
                for (ResendListener listener : callbacks) {
                    listener.resendRequest(pIsTrigger);
                }
                callbacks.clear();
            }
            new StringBuilder("zxc resendRequest  end count = ").append(callbacks == null ? 0 : callbacks.size());
        }
    }

    /**
     * Every message first closes and drops the alert dialog and clears the progress flag; then -2,
     * 4 and 5 flush with false, 1 and 3 flush with true, 2 opens the upgrade dialog, and any other
     * code does only the cleanup.
     */
    static void dispatchMessage(ErrorDialogManager manager, Message msg) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        progressDialogShowing = false;
        new StringBuilder("SESSION_TIMEOUT 88, msg.what = ").append(msg.what);
        switch (msg.what) {
        case -2:
        case 4:
        case 5: {
            int errorArg = msg.arg1;
            // arg1 7076 with a CMActivity context shows that code's text and opens the login page,
            // resetting the token only when the password is not remembered and nobody is logged
            // in; 7075 goes to LoginErrorHelper with retryHandler when the main activity exists.
            // The two checks are independent, and the flush below runs in every case.
            if (errorArg == 7076 && manager.context instanceof CMActivity) {
                ToastUtil.showToast(manager.context, AppConfig.getStringByCode(7076));
                if (!AppPreferences.isRememberPassword() && !LoginManager2.getInstance().isLoggedIn()) {
                    AppPreferences.setToken("");
                }
                MiguLoginManager.getInstance().showLoginPage();
            }
            if (errorArg == 7075 && LocalMainActivity.getInstance() != null) {
                LoginErrorHelper.handleError(LocalMainActivity.getInstance(), errorArg, manager.retryHandler);
            }
            if (callbacks != null) {
                manageCallbacks(false, null, false);
            }
            break;
        }
        case 1:
        case 3:
            if (callbacks != null) {
                manageCallbacks(false, null, true);
            }
            break;
        case 2: {
            // Unlike showUpdateDialog, this uses FLAG_ACTIVITY_NEW_TASK and a fixed type 1, and it
            // also closes the common dialog so the two do not overlap.
            Intent intent = new Intent(manager.context, UpgradeDialog.class);
            intent.putExtra(UpgradeDialog.dialogTypeKey, 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (manager.context != null && !CMActivity.isUpgradeDialogShown) {
                manager.context.startActivity(intent);
            }
            if (null != commonDialog && commonDialog.getDialog() != null && commonDialog.getDialog().isShowing()) {
                commonDialog.dismiss();
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Each is built with this manager during construction, so login, retry and update-check
     * results reach the instance that started them.
     */
    private Handler.Callback callback = new UpdateCheckerMessageCallback(this);

    Handler loginHandler = new UpdateCheckerHandler(this);

	Handler retryHandler =new UpdateCheckerCancelHandler(this);

	RequestCallback requestCallback = new UpdateCheckCallback(this);

}
